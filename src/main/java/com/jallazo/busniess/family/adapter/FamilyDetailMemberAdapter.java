/*
 * Binds FamilyMemberInfo entries into rows that show a framed avatar, a nickname and a role badge,
 * and reports avatar taps through MemberActionListener. An entry with position_type 1 is drawn as
 * an invite tile with a fixed icon and label, and its tap calls onInviteClick. Any other entry
 * shows its own head image and frame and maps its role to a badge text and color, and its tap
 * calls onMemberClick. Both callbacks get the position from the latest bind, and taps do nothing
 * while no listener is set.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyTypeUtil;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class FamilyDetailMemberAdapter extends RecyclerView.Adapter<FamilyDetailMemberAdapter.MemberViewHolder> {

    /**
     * The three badge drawables are built once per adapter and shared by every row that shows the
     * same badge color.
     */
    private GradientDrawable yellowBackground = DrawableUtils.createRoundRect(Color.parseColor("#FFFFF390"), DimenUtils.dp2px(12));
    private GradientDrawable orangeBackground = DrawableUtils.createRoundRect(Color.parseColor("#FFFFDEB6"), DimenUtils.dp2px(12));
    private GradientDrawable pinkBackground = DrawableUtils.createRoundRect(Color.parseColor("#FFFFCCCF"), DimenUtils.dp2px(12));
    private Context context;
    private List<FamilyMemberInfo> members;
    /**
     * May stay null; both click handlers check it before calling.
     */
    public MemberActionListener listener;

    public FamilyDetailMemberAdapter(Context context, List<FamilyMemberInfo> members){
        this.context = context;
        this.members = members;
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FamilyDetailMemberAdapter.MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout's own root params are dropped, and the row gets
        // RecyclerView's default LayoutParams.
        return new FamilyDetailMemberAdapter.MemberViewHolder(View.inflate(context, R.layout.item_family_detail_member_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyDetailMemberAdapter.MemberViewHolder holder, final int position) {
        final FamilyMemberInfo member = members.get(position);
        if(member.getPosition_type() == 1){
            // The invite tile hides the badge with INVISIBLE rather than GONE, so the nickname
            // keeps the same position as in member rows.
            holder.avatar.setIvHeadImg(R.drawable.family_add_icon);
            holder.nickName.setText("邀请好友");
            holder.roleText.setVisibility(View.INVISIBLE);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onInviteClick(position);
                }
            });
        }else{
            // The frame color is parsed from a constant string; 83 and 1 are passed to
            // HeadFrameView as they stand.
            holder.avatar.setFrameAndAvatar(member.getHeadImg(), member.getPropHeadFrame(), 83,
                    Color.parseColor("#F1F1F1"), 1);
            holder.nickName.setText(member.getNickName());
            int role = member.getRole();
            holder.roleText.setVisibility(View.VISIBLE);
            // Roles are tested in order: 1, then FamilyTypeUtil.isGroupTypeA, then isGroupTypeB,
            // then 2, so a role matching more than one check gets the earliest badge. Roles 1 and
            // 2 share the yellow background, and a role matching none gets an empty, invisible
            // badge.
            if(role == 1){
                //联盟长
                holder.roleText.setText("联盟长");
                holder.roleText.setBackground(yellowBackground);
            }else if(FamilyTypeUtil.isGroupTypeA(role)){
                holder.roleText.setText("副联盟长");
                holder.roleText.setBackground(orangeBackground);
            }else if(FamilyTypeUtil.isGroupTypeB(role)){
                holder.roleText.setText("长老");
                holder.roleText.setBackground(pinkBackground);
            }else if(role == 2){
                holder.roleText.setText("部落长");
                holder.roleText.setBackground(yellowBackground);
            } else{
                holder.roleText.setText("");
                holder.roleText.setVisibility(View.INVISIBLE);
            }
            // The listener is replaced on every bind and passes this bind's position. After the
            // list changes, rows must be rebound for that index to match members.get(position)
            // again.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onMemberClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder{
        HeadFrameView avatar;
        TextView nickName;
        TextView roleText;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickName = itemView.findViewById(R.id.tv_nick);
            roleText = itemView.findViewById(R.id.tv_role);
        }
    }

    /**
     * Receives avatar taps with the adapter position: onInviteClick for position_type 1 entries,
     * onMemberClick for every other entry.
     */
    public interface MemberActionListener{
        void onInviteClick(int position);
        void onMemberClick(int position);
    }
}
