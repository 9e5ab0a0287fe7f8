/*
 * Binds a list of family small-group entries to rows that each show a rounded cover image, the
 * group name and the member count. Taps on the cover are passed to an OnItemClickListener as the
 * row position. The list is kept by reference, so a caller that edits it must also notify the
 * adapter; getItemCount reads its size on every call.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 家族小群列表
 */
public class FamilyGroupAdapter extends RecyclerView.Adapter<FamilyGroupAdapter.MemberViewHolder> {

    private Context context;
    private List<FamilyGroupInfo> groupList;
    public OnItemClickListener itemClickListener;

    /**
     * Stores the caller's list reference, so later edits to that list show up here after a notify
     * call.
     */
    public FamilyGroupAdapter(Context context, List<FamilyGroupInfo> memberList) {
        this.context = context;
        this.groupList = memberList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }



    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets its layout params when the RecyclerView
        // attaches it.
        View rootView = View.inflate(context, R.layout.item_family_group_layout, null);
        MemberViewHolder holder = new MemberViewHolder(rootView);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, final int position) {
        FamilyGroupInfo info = groupList.get(position);
        // The corner radius of 12dp is converted to pixels for the screen density, and the default
        // head drawable is passed in the same call.
        ImageUtils.loadTransformedImageFull(context, holder.coverView, info.getGroupCover(),  DimenUtils.dpToPx(12), R.drawable.default_head, false);
        holder.nameView.setText(info.getGroupName());
        // The int count is joined with an empty string to make a String, because setText(int)
        // would treat the number as a string resource id.
        holder.countView.setText(info.getMemberCount() + "");
        // Only the cover responds to taps, not the whole row. The position is captured at bind
        // time, and a tap is ignored while no listener is set.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Looks up the cover, name and count views once per inflated row, so binds reuse them.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView nameView;
        TextView countView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_nick);
            countView = itemView.findViewById(R.id.tv_member_count);
        }
    }
}
