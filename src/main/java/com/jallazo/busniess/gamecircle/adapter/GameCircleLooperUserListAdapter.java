/*
 * Supplies the same two-user rows as the RecyclerView version, but to an AdapterView through
 * BaseAdapter. getView reuses convertView when one is given and recovers the holder from its tag.
 * It then masks each nickname to its first character plus asterisks, colours that masked prefix,
 * and loads a bordered avatar. A missing side clears its avatar and caption, so a reused view
 * doesn't keep stale content. getItemId returns the position itself, so ids are not stable when
 * the data changes.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameCircleLooperUserListAdapter extends BaseAdapter {
    private Context context;
    private List<GameCircleUserBean> users;

    public GameCircleLooperUserListAdapter(Context context, List<GameCircleUserBean> users){
        this.context=context;
        this.users=users;
    }

    @Override
    public int getCount() {
        if (users==null) {
            return 0;
        }
        return users.size();
    }

    /**
     * Returns null only when the list is null. Otherwise the call goes straight to List.get, which
     * throws for an index outside the list.
     */
    @Override
    public Object getItem(int i) {
        if (users==null) {
            return null;
        }
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LooperUserViewHolder holder = null;
        // On first use the row is inflated and its holder is stored as the view's tag. Later calls
        // with a recycled view read the holder back, so that tag must stay a LooperUserViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_circle_looper_user, viewGroup, false);
            holder = new LooperUserViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LooperUserViewHolder) convertView.getTag();
        }

        GameCircleUserBean user = users.get(i);
        // The second user clears and reuses this builder, which is safe because the first caption
        // was already copied into its own builder.
        SpannableStringBuilder desc = new SpannableStringBuilder("");
        // Declared outside the first branch. The second user's span length uses its own
        // descTagLength2.
        int descTagLength = 0;

        if (user.getOneUserInfo() != null) {
            desc.clear();
            // The border is 1dp of white at alpha 0x80, the same as the RecyclerView version.
            ImageUtils.loadBorderedImage(context, holder.avatarOne, user.getOneUserInfo().getHeadImg(), DimenUtils.dpToPx(1), Color.parseColor("#80FFFFFF"));


            // With nickname "Kai" the text is "K***和" and span 0..4 colours "K***". Without a
            // nickname it is "***和" and only the 3 asterisks are coloured.
            if (user.getOneUserInfo().getNickName() != null && user.getOneUserInfo().getNickName().length() > 0) {
                desc.append(user.getOneUserInfo().getNickName().substring(0, 1) + "***和");
                descTagLength = 4;
            } else {
                desc.append("***和");
                descTagLength = 3;
            }

            // Putting the span on a copy leaves desc free of spans for the second user.
            SpannableStringBuilder descTag = new SpannableStringBuilder(desc);
            descTag.setSpan(new ForegroundColorSpan(0xfffa83cf), 0, descTagLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.descOne.setText(descTag);
        } else {
            // This reset is needed because convertView may have shown another row's user.
            ImageUtils.clearImage(holder.avatarOne);
            holder.avatarOne.setImageDrawable(null);
            holder.descOne.setText("");
        }

        if (user.getTwoUserInfo() != null) {
            desc.clear();
            ImageUtils.loadBorderedImage(context, holder.avatarTwo, user.getTwoUserInfo().getHeadImg(), DimenUtils.dpToPx(1), Color.parseColor("#80FFFFFF"));
            int descTagLength2 = 0;

            if (user.getTwoUserInfo().getNickName() != null && user.getTwoUserInfo().getNickName().length() > 0) {
                // Same masking with the second suffix. For example, "Zoe" becomes "Z*** 正在甜蜜双排"
                // with 4 coloured characters.
                desc.append(user.getTwoUserInfo().getNickName().substring(0, 1) + "*** 正在甜蜜双排");
                descTagLength2 = 4;
            } else {
                desc.append("*** 正在甜蜜双排");
                descTagLength2 = 3;
            }

            SpannableStringBuilder descTag = new SpannableStringBuilder(desc);
            descTag.setSpan(new ForegroundColorSpan(0xfffa83cf), 0, descTagLength2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.descTwo.setText(descTag);
        } else {
            // Clears the second side for the same reuse reason.
            ImageUtils.clearImage(holder.avatarTwo);
            holder.avatarTwo.setImageDrawable(null);
            holder.descTwo.setText("");
        }
        // Returns the view, possibly a recycled one, so the list can hand it back on a later call.
        return convertView;
    }

    /**
     * A plain holder object, attached to its row through setTag instead of being managed by the
     * list.
     */
    static class LooperUserViewHolder {
        private ImageView avatarOne;
        private ImageView avatarTwo;
        private TextView descOne;
        private TextView descTwo;

        public LooperUserViewHolder(View itemView) {
            avatarOne = itemView.findViewById(R.id.iv_avatar1);
            avatarTwo = itemView.findViewById(R.id.iv_avatar2);
            descOne = itemView.findViewById(R.id.tv_desc1);
            descTwo = itemView.findViewById(R.id.tv_desc2);
        }
    }
}
