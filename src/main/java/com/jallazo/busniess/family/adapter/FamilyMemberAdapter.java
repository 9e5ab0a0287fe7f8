/*
 * Renders the family member list. Each row shows an avatar with a head frame, a nickname, a
 * sex/age badge, and optionally a CP tag, a host icon, a small-group-owner icon and a small-group
 * name chip. Every optional piece is set visible or gone on each bind, because holders are reused
 * for other members. Row taps go to OnItemClickListener by position after a ClickUtils.canClick()
 * check.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.widget.CpTagView;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.family.FamilyTypeUtil;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 家族成员列表适配器
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MemberViewHolder> {

    private Context context;
    private List<FamilyMemberInfo> memberList;

    /**
     * Public and may be null; the click handler checks it before calling.
     */
    public OnItemClickListener itemClickListener;

    private String defaultMode = "1";
    private String defaultStatus = "0";

    public FamilyMemberAdapter(Context context, List<FamilyMemberInfo> memberList) {
        this.context = context;
        this.memberList = memberList;
    }

    public void setListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, final int position) {
        FamilyMemberInfo info = memberList.get(position);
        // The head image and the head frame prop image go to the same view call, so the frame is
        // drawn together with the avatar.
        holder.avatarView.setFrame(info.getHeadImg(), info.getPropHeadFrame(), 61);
        holder.nickView.setText(info.getNickName());
        // The badge flag is true only when sex equals "1"; null or any other value gives false.
        holder.sexAgeView.bindSexAge(info.getAge() + "", TextUtils.equals("1", info.getSex()));
        //CP标签
        int cpLevel = info.getCpLevel();
        // A level of 0 or below hides the tag. Both branches are needed so a recycled row does not
        // keep another member's tag.
        if (cpLevel > 0) {
            String cpOtherHeadImg = info.getCpOtherHeadImg();
            String cpTitle = CpLevelUtils.getLevelName(cpLevel);
            holder.cpTagView.setVisibility(View.VISIBLE);
            holder.cpTagView.setBackgroundResource(CpLevelUtils.getLevelBackground(cpLevel));
            holder.cpTagView.bind(cpOtherHeadImg, cpTitle);
        } else {
            holder.cpTagView.setVisibility(View.GONE);
        }
        // Only a host value of exactly "1" shows the icon; null or anything else hides it.
        if (TextUtils.equals(info.getHost(), "1")) {
            holder.hostView.setVisibility(View.VISIBLE);
        } else {
            holder.hostView.setVisibility(View.GONE);
        }
        // Whether the owner icon shows depends only on FamilyTypeUtil.isGroupTypeA applied to the
        // member's role.
        if (FamilyTypeUtil.isGroupTypeA(info.getRole())) {
            holder.smallGroupOwnerView.setVisibility(View.VISIBLE);
        } else {
            holder.smallGroupOwnerView.setVisibility(View.GONE);
        }
        // A null or empty group name hides the chip. Otherwise the name is shown on a light grey
        // (0xFFF5F5F5) rounded background with a 7dp radius, built anew on each bind.
        if (TextUtils.isEmpty(info.getSmallGroupName())) {
            holder.smallGroupNameView.setVisibility(View.GONE);
        } else {
            holder.smallGroupNameView.setVisibility(View.VISIBLE);
            holder.smallGroupNameView.setText(info.getSmallGroupName());
            holder.smallGroupNameView.setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dpToPx(7)));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when ClickUtils.canClick() returns false, so the listener is
                // not called.
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Finds every row view once when the holder is created, so onBindViewHolder only sets values.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        HeadFrameView avatarView;
        TextView nickView;
        TextView weiWangView;
        LiveSexAgeView sexAgeView;
        ImageView levelView;
        CpTagView cpTagView;
        ImageView hostView;
        ImageView smallGroupOwnerView;
        TextView smallGroupNameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick_name);
            weiWangView = itemView.findViewById(R.id.tv_wei_wang);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            levelView = itemView.findViewById(R.id.iv_level);
            cpTagView = itemView.findViewById(R.id.cp_tag);
            hostView = itemView.findViewById(R.id.iv_host);
            smallGroupOwnerView = itemView.findViewById(R.id.iv_small_group_owner);
            smallGroupNameView = itemView.findViewById(R.id.tv_small_group_name);
        }
    }
}
