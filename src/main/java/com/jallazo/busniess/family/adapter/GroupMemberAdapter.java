/*
 * Shows group members with a check mark, avatar, name and sex/age badge, and supports two tap
 * modes chosen by which listener is set. With an OnMemberSelectListener, a tap unchecks the member
 * tapped before, toggles the tapped one and reports it. With only an OnCheckChangeListener, a tap
 * toggles the member and reports just the new checked state. Checked state lives on each
 * GroupMemberInfo, and the adapter remembers the last tap in selectedPosition and lastPosition.
 */
package com.jallazo.busniess.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GiftMemberViewHolder> {

    private List<GroupMemberInfo> groupMembers;
    /**
     * Starts at 0, so in select mode the first tap on any other row unchecks member 0 if the list
     * is not empty. lastPosition stays -1 until the first tap.
     */
    private int selectedPosition = 0;
    private int lastPosition = -1;

    public OnCheckChangeListener checkListener;
    public OnMemberSelectListener selectListener;

    public GroupMemberAdapter(List<GroupMemberInfo> groupMembers) {
        this.groupMembers = groupMembers;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
     * refresh the view.
     */
    public void setMembers(List<GroupMemberInfo> groupMembers) {
        this.groupMembers = groupMembers;
    }

    @NonNull
    @Override
    public GiftMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        return new GiftMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftMemberViewHolder holder, final int position) {
        final GroupMemberInfo member = groupMembers.get(position);
        // The check icon is drawn from the member's own checked flag, so it survives recycling and
        // rebinding.
        holder.checkView.setImageResource(member.isChecked() ? R.drawable.ic_select_gift_check : R.drawable.ic_select_gift_normal);
        holder.nameView.setText(member.getNickName());
        // The context comes from the avatar view because the adapter keeps no Context of its own.
        ImageUtils.loadCircleImageSized(holder.avatarView.getContext(), holder.avatarView, member.getHeadImg(), R.drawable.default_circle_head);
        holder.sexAgeView.setSexAge(member.getAge(), member.getSex());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // Example: tap row 2, then row 5. Member 2 is unchecked and row lastPosition
                    // (2) is redrawn, then member 5 is toggled on and reported. Tapping row 5
                    // again skips this block and toggles it off. The size check stops a stale
                    // index after setMembers gives a shorter list.
                    if (selectedPosition != -1 && selectedPosition != position) {
                        if (selectedPosition < groupMembers.size()) {
                            groupMembers.get(selectedPosition).setChecked(false);
                            notifyItemChanged(lastPosition);
                        }
                    }
                    member.setChecked(!member.isChecked());
                    // Redraws using the holder's current adapter position rather than the position
                    // captured at bind time.
                    notifyItemChanged(holder.getAdapterPosition());
                    selectListener.onMemberSelected(member);
                } else if (checkListener != null) {
                    member.setChecked(!member.isChecked());
                    notifyItemChanged(holder.getAdapterPosition());
                    checkListener.onCheckChanged(member.isChecked());
                }
                // Updated after both branches, and even when neither listener is set.
                selectedPosition = position;
                lastPosition = holder.getAdapterPosition();
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupMembers.size();
    }

    public void setCheckListener(OnCheckChangeListener listener) {
        this.checkListener = listener;
    }

    public void setSelectListener(OnMemberSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }

    public interface OnMemberSelectListener {
        void onMemberSelected(GroupMemberInfo memberInfo);
    }

    public static class GiftMemberViewHolder extends RecyclerView.ViewHolder {
        private final ImageView checkView;
        private final ImageView avatarView;
        private final TextView nameView;
        private final LiveSexAgeView sexAgeView;

        public GiftMemberViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.iv_check);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            sexAgeView = itemView.findViewById(R.id.sex_age);
        }


    }
}
