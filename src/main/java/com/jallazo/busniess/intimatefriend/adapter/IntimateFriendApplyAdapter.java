/*
 * Lists incoming friend requests, one row per IntimateFriendApplyBean, showing time, avatar, name
 * and either a status label or agree and deny buttons. bindHolder chooses between the two by the
 * bean's status code. It wires three click targets (row, agree and deny) to the
 * OnApplyActionListener by position, each gated by ClickUtils.isValidClick. The two rounded button
 * backgrounds are built in createHolder and shared by all holders.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * @desc 蜜友申请适配
 */
public class IntimateFriendApplyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IntimateFriendApplyBean> applies;
    /**
     * Replaced with a new instance each time a holder is created. Every bind applies the most
     * recent pair, so all rows share the same drawable objects.
     */
    private GradientDrawable yellowBackground;
    private GradientDrawable pinkBackground;
    /**
     * Public as well as settable. It may stay null; then row taps do nothing and button taps only
     * send their tracking event.
     */
    public OnApplyActionListener listener;

    public IntimateFriendApplyAdapter(Context context, List<IntimateFriendApplyBean> applies) {
        this.context = context;
        this.applies = applies;
    }

    public void setOnApplyActionListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((IntimateFriendApplyAdapter.MemberViewHolder) holder, position);
    }

    public IntimateFriendApplyAdapter.MemberViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend_apply, parent, false);
        // Both drawables use a 20dp corner radius and differ only in fill colour.
        pinkBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFEAEA), DimenUtils.dp2px(20));
        yellowBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFDA4C), DimenUtils.dp2px(20));
        return new IntimateFriendApplyAdapter.MemberViewHolder(itemView);
    }

    public void bindHolder(IntimateFriendApplyAdapter.MemberViewHolder holder, final int position) {
        IntimateFriendApplyBean applyBean = this.applies.get(position);
        holder.applyTimeText.setText("" + TimeFormatUtil.formatTime(applyBean.getCreateTime()));
        ImageUtils.loadImageNoCache(context, holder.avatar, applyBean.getHeadImage());
        String nickName = applyBean.getNickName();
        // Names over ten characters keep their first ten, so a twelve-character name loses its
        // last two.
        if (nickName != null && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "";
        }
        holder.nickNameText.setText(nickName);
        holder.agreeButton.setBackground(yellowBackground);
        holder.denyButton.setBackground(pinkBackground);
        // Both buttons are hidden and the status label shown by default, so a recycled holder
        // never keeps the previous row's layout. Only the fallback branch reverses this.
        holder.agreeButton.setVisibility(View.GONE);
        holder.denyButton.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);
        // Status codes 1 to 4 each give the label its own colour and keep the buttons hidden. Any
        // other value, including 0, shows the agree and deny buttons instead.
        if (1 == applyBean.getStatus()) {
            holder.statusText.setText("");
            holder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
        } else if (2 == applyBean.getStatus()) {
            holder.statusText.setText("");
            holder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FE6163));
        } else if (3 == applyBean.getStatus()) {
            holder.statusText.setText("");
            holder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_1AA1FF));
        } else if (4 == applyBean.getStatus()) {
            holder.statusText.setText("");
            holder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_A3A6AB));
        } else {
            holder.statusText.setText("");
            holder.agreeButton.setVisibility(View.VISIBLE);
            holder.denyButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
        }

        // Every listener here uses the position captured at bind time, so it refers to the row as
        // it was when last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The click is tracked even when no listener is set, after any listener call has returned.
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onAgree(position);
                }
                EventTracker.reportClick("");
            }
        });
        holder.denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onDeny(position);
                }
                EventTracker.reportClick("");
            }
        });
        // These run on every bind, so a row scrolled back into view is reported again.
        EventTracker.reportShow("");
        EventTracker.reportShow("");
    }

    @Override
    public int getItemCount() {
        return applies.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView applyTimeText;
        ImageView avatar;
        TextView nickNameText;
        LiveSexAgeView sexAgeView;
        TextView agreeButton;
        TextView denyButton;
        TextView statusText;

        public MemberViewHolder(View itemView) {
            super(itemView);
            applyTimeText = itemView.findViewById(R.id.tv_apply_time);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            agreeButton = itemView.findViewById(R.id.tv_agree);
            denyButton = itemView.findViewById(R.id.tv_deny);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Position-based callbacks for a tap on the row, the agree button and the deny button.
     */
    public interface OnApplyActionListener {
        void onItemClick(int position);

        void onAgree(int position);

        void onDeny(int position);
    }
}
