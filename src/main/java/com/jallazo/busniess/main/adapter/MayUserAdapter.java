/*
 * Shows avatar circles from a list of image URLs, each sized to an itemSize square with a 1dp
 * white border. When the list is longer than maxCount, getItemCount reports Integer.MAX_VALUE and
 * bindItem wraps the position around the list, so the same avatars repeat without end.
 * getItemTotalSize adds the item size and the spacing.
 */
package com.jallazo.busniess.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class MayUserAdapter extends RecyclerView.Adapter<MayUserAdapter.UserHolder> {

    private Context context;
    private List<String> imageUrls;
    private int itemSize;

    /**
     * A null list gives 0 items; with maxCount 5, a list of 3 URLs gives 3, and a list of 8 gives
     * Integer.MAX_VALUE so scrolling loops.
     */
    public int getItemCount() {
        if (imageUrls == null) {
            return 0;
        } else if (imageUrls.size() <= maxCount) {
            return imageUrls.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private int itemSpacing = 0;
    private int maxCount;

    public UserHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params declared on the root in XML are not applied;
        // bindItem sizes only the avatar.
        View view = LayoutInflater.from(context).inflate(R.layout.item_many_user, null);
        UserHolder userHolder = new UserHolder(view);
        return userHolder;

    }

    public void bindItem(UserHolder holder, int position) {
        // The modulo maps the looped positions back onto the list; with 3 URLs, position 7 shows
        // the URL at index 7 % 3 = 1.
        String url = imageUrls.get(position % imageUrls.size());
        ViewGroup.LayoutParams layoutParams = holder.avatar.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.avatar.setLayoutParams(layoutParams);
        ImageUtils.loadBorderedCircleImage(context, holder.avatar, url, R.drawable.default_circle_head, DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
    }


    public int getItemTotalSize() {
        return itemSize + itemSpacing;
    }

    public long getItemId(int position) {
        return position;
    }




    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        this.bindItem(holder, position);
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;

        public UserHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
