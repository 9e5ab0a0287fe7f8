/*
 * Shows visitor records, each with a colored visit-count line, a formatted visit time, an avatar,
 * a shortened nickname and a sex/age badge, and reports row taps to an OnVisitItemListener.
 * RecyclerView drives it through onCreateViewHolder, which inflates the row, and onBindViewHolder,
 * which reads the matching bean from the list given to the constructor. The list is held by
 * reference, so changes the caller makes appear only after a notify call.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.List;

public class IntimateFriendVisitAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<IntimateFriendVisitBean> visits;
    public OnVisitItemListener listener;

    public IntimateFriendVisitAdapter(Context context, List<IntimateFriendVisitBean> visits) {
        this.context = context;
        this.visits = visits;
    }

    public void setListener(OnVisitItemListener listener) {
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend_visit, parent, false);
        return new MemberViewHolder(itemView);
    }

    public void bindItem(MemberViewHolder holder, final int position) {
        final IntimateFriendVisitBean bean = visits.get(position);
        // The count is appended after this prefix and followed by exactly one trailing character,
        // and the span below depends on that layout.
        String prefix = "Ta来看过我";
        SpannableString visitDesc = new SpannableString(prefix + bean.getvNum() + "次");
        // Only positive counts are colored. The span starts at length minus (digits of vNum plus
        // one). For vNum 12 the text is 9 chars long, so the span covers chars 6 to 9: the number
        // and the trailing char.
        if (bean.getvNum() > 0) {
            visitDesc.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF5B96)), visitDesc.length() - (("" + bean.getvNum()).length() + 1), visitDesc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.visitDesc.setText(visitDesc);
        // The time text comes from TimeFormatUtil.formatTime applied to updateTime, placed after a
        // fixed label.
        holder.visitTime.setText("来访时间：" + TimeFormatUtil.formatTime(bean.getUpdateTime()));
        ImageUtils.loadImageNoCache(context, holder.avatar, bean.getHeadImage());
        String nickName = bean.getNickName();
        // Same cut as the invite list: more than 10 chars become the first 10 plus "...", and null
        // is left as is.
        if (nickName != null && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        holder.nickName.setText(nickName);
        // The flag is true only for sex exactly "1"; a null sex gives false.
        holder.sexAge.bindSexAge("" + bean.getAge(), TextUtils.equals("1", bean.getSex()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                if (listener != null) {
                    // Reports the position captured when this row was bound, not one read at tap
                    // time. It matches the list only while rows have not moved since binding.
                    listener.onItemClick(position);
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Tracks the live visits list, so the caller must notify after changing it.
        return visits.size();
    }

    /**
     * Holds the five child views found once per inflated row.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nickName;
        ImageView avatar;
        TextView visitDesc;
        LiveSexAgeView sexAge;
        TextView visitTime;

        public MemberViewHolder(View itemView) {
            super(itemView);
            visitTime = itemView.findViewById(R.id.tv_visit_time);
            visitDesc = itemView.findViewById(R.id.tv_visit_des);
            avatar = itemView.findViewById(R.id.iv_icon);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAge = itemView.findViewById(R.id.lsav_sex_age);
        }
    }

    public interface OnVisitItemListener {
        /**
         * The position indexes the list passed to the constructor.
         */
        void onItemClick(int position);
    }
}
