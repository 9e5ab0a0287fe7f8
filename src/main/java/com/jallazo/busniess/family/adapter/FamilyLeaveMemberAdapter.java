/*
 * Shows pending requests to leave the family, one row each with the request time, avatar, a
 * shortened nickname, a sex/age badge, an optional CP tag, and agree and deny buttons. Row, agree
 * and deny taps go to a single OnMemberActionListener as the row position, each after a
 * ClickUtils.canClick() check. An avatar tap skips the listener and opens UserDetailActivity
 * directly, with the member's accid in a Bundle. The member list is kept by reference and read on
 * every bind and count.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.AppContext;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.widget.CpTagView;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 家族里退申请消息适配器
 */
public class FamilyLeaveMemberAdapter extends RecyclerView.Adapter<FamilyLeaveMemberAdapter.MemberViewHolder> {

    private Context context;
    private List<FamilyMemberInfo> memberList;

    /**
     * May be null; every callback below checks it before use, so taps do nothing until setListener
     * is called.
     */
    public OnMemberActionListener itemClickListener;



    public FamilyLeaveMemberAdapter(Context context, List<FamilyMemberInfo> memberList) {
        this.context = context;
        this.memberList = memberList;
    }

    public void setListener(OnMemberActionListener listener) {
        this.itemClickListener = listener;
    }


    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false, so the parent's layout params
        // apply while the RecyclerView still adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_leave_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // Declared final so the anonymous click listeners below can read it.
        final FamilyMemberInfo info = memberList.get(position);
        holder.timeView.setText(info.getDate());
        ImageUtils.loadImageNoCache(context, holder.avatarView, info.getHeadImg());
        String nickName = info.getNickName();
        // Nicknames longer than 8 chars are cut to their first 8, so a 10-char name shows 8. Null
        // names and names of 8 or fewer are left as they are.
        if (nickName != null && nickName.length() > 8) {
            nickName = nickName.substring(0, 8) + "";
        }
        holder.nickView.setText(nickName);
        // The int age is turned into a String with an empty-string join before it goes to the
        // badge.
        holder.sexAgeView.bindSexAge(info.getAge() + "", TextUtils.equals("", info.getSex()));
        //CP标签
        int cpLevel = info.getCpLevel();
        // A level of 0 or below hides the tag. Both branches set visibility because a recycled
        // holder may still show a tag from an earlier member.
        if (cpLevel > 0) {
            String cpOtherHeadImg = info.getCpOtherHeadImg();
            // The label and the background both come from CpLevelUtils for the same level, so they
            // always match.
            String cpTitle = CpLevelUtils.getLevelName(cpLevel);
            holder.cpTagView.setVisibility(View.VISIBLE);
            holder.cpTagView.setBackgroundResource(CpLevelUtils.getLevelBackground(cpLevel));
            holder.cpTagView.bind(cpOtherHeadImg, cpTitle);
        } else {
            holder.cpTagView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.canClick() returns false, the tap is dropped and nothing is
                // reported.
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other taps, this one has no canClick guard and no listener. It
                // launches through the application context rather than the adapter's context.
                Bundle bundle = new Bundle();
                bundle.putString("", info.getAccid());
                ActivityLauncher.startActivity(AppContext.getContext(), UserDetailActivity.class, bundle);
            }
        });
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onAgree(position);
                }
                // The click is tracked even when no listener is set, and only after the callback
                // has run.
                EventTracker.trackClick("");
            }
        });
        holder.denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onDeny(position);
                }
                EventTracker.trackClick("");
            }
        });
        // Both show events fire on every bind, so they repeat each time a recycled row is bound
        // again while scrolling.
        EventTracker.trackShow("");
        EventTracker.trackShow("");
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    /**
     * All three callbacks get the position captured at bind time; the receiver looks up the member
     * in its own list.
     */
    public interface OnMemberActionListener {
        void onItemClick(int position);

        void onAgree(int position);

        void onDeny(int position);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        ImageView avatarView;
        TextView nickView;
        LiveSexAgeView sexAgeView;
        CpTagView cpTagView;
        ImageView agreeView;
        ImageView denyView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_apply_time);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick_name);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            cpTagView = itemView.findViewById(R.id.cp_tag);
            agreeView = itemView.findViewById(R.id.iv_agree);
            denyView = itemView.findViewById(R.id.iv_deny);
        }
    }
}
