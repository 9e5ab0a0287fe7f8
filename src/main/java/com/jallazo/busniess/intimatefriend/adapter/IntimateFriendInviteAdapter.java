/*
 * Shows a list of invitation rows, each with an avatar, a shortened nickname, a sex/age badge and
 * an agree button, and passes taps to an OnInviteActionListener. RecyclerView calls
 * onCreateViewHolder, which inflates a row and also rebuilds the shared rounded button background.
 * It then calls onBindViewHolder, which fills that row from the bean list. The list is held by
 * reference, not copied, so the caller must notify the adapter after changing it. The listener can
 * be set or replaced at any time, because each click reads the field when the tap happens.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendInviteBean;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class IntimateFriendInviteAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<IntimateFriendInviteBean> beans;
    public OnInviteActionListener listener;
    /**
     * One rounded drawable shared by every agree button. It is replaced whenever a new holder is
     * inflated, and bindItem applies whichever instance is current at that moment.
     */
    private GradientDrawable background;

    public IntimateFriendInviteAdapter(Context context, List<IntimateFriendInviteBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setListener(OnInviteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((MemberViewHolder) holder, position);
    }

    public MemberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend_invite, parent, false);
        // Fill color with a 20dp corner radius converted to pixels. Because it is created here, it
        // already exists when the first bindItem call reads the field.
        background = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFDA4C), DimenUtils.dp2px(20));
        return new MemberViewHolder(itemView);
    }

    public void bindItem(MemberViewHolder holder, final int position) {
        final IntimateFriendInviteBean bean = beans.get(position);
        holder.agreeButton.setBackground(background);
        ImageUtils.loadImageNoCache(context, holder.avatar, bean.getHeadImage());
        String nickName = bean.getNickName();
        // Names longer than 10 chars keep their first 10 and gain "...", so a 13-char name shows
        // as 10 chars plus the ellipsis. A null name passes to setText unchanged.
        if (nickName != null && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        holder.nickName.setText(nickName);
        // Age becomes text by string concatenation. The flag is true only when sex is exactly "1",
        // and TextUtils.equals gives false for null.
        holder.sexAge.bindSexAge("" + bean.getAge(), TextUtils.equals("1", bean.getSex()));
        // The position reported to the listener is the row's current adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.isClickAllowed reports false, the tap is dropped before any
                // position lookup.
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                int current = holder.getAdapterPosition();
                // NO_POSITION means the row has no valid place in the current data, for example
                // while it is being removed. Passing it on would give the listener -1 as an index.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(current);
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                // Read at tap time, as in the row click, so rows removed above this one since
                // binding still leave the listener with the right index into beans.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                if (listener != null) {
                    listener.onAccept(current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the live list, so the count stays right only if callers notify after changing
        // it.
        return beans.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no findViewById.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickName;
        LiveSexAgeView sexAge;
        TextView agreeButton;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_icon);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAge = itemView.findViewById(R.id.lsav_sex_age);
            agreeButton = itemView.findViewById(R.id.tv_agree);
        }
    }

    /**
     * Both callbacks receive an adapter position that indexes the list passed to the constructor.
     */
    public interface OnInviteActionListener {
        void onItemClick(int position);

        void onAccept(int position);
    }
}
