/*
 * Binds AudienceUser seat members into framed-avatar rows for a RecyclerView. The pkMode flag,
 * fixed at construction, picks both the row layout and the avatar size passed to HeadFrameView.
 * The list is held by reference and getItemCount calls size on it directly, so the caller must
 * pass a non-null list and notify the adapter after changing it. A tap on a row whose accid is not
 * empty dispatches a type 27 AppEvent with that accid on the EventBus.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * CP 底部在麦用户列表适配器
 */
public class AudioCpLowerSeatMemberAdapter extends RecyclerView.Adapter<AudioCpLowerSeatMemberAdapter.SeatMemberHolder> {

    private final List<AudienceUser> seatMembers;
    /** 是否 PK 模式 */
    private boolean pkMode;

    /**
     * pkMode stays false here, so rows use the CP layout and avatar size 41.
     */
    public AudioCpLowerSeatMemberAdapter(List<AudienceUser> seatMembers) {
        this.seatMembers = seatMembers;
    }

    public AudioCpLowerSeatMemberAdapter(List<AudienceUser> seatMembers, boolean pkMode) {
        this.seatMembers = seatMembers;
        this.pkMode = pkMode;
    }

    @NonNull
    @Override
    public SeatMemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The layout depends only on pkMode, not on viewType, and pkMode is assigned only in the
        // constructors, so every holder of one adapter uses the same layout.
        if (pkMode) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_lower_member, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_lower_member, parent, false);
        }
        return new SeatMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeatMemberHolder holder, int position) {
        final AudienceUser member = seatMembers.get(position);
        holder.headFrame.setSkill(member.getPropSkill());
        // The two calls differ only in the third argument, 34 in PK mode and 41 otherwise; the
        // image, frame, colour and the 1 dp value are the same.
        if (pkMode) {
            // PK 模式
            holder.headFrame.setFrameAndAvatar(member.getHeadImg(),
                    member.getPropHeadFrame(),
                    34,
                    Color.parseColor("#FFFFFF"),
                    DimenUtils.dp(1));
        } else {
            // 非 PK 模式
            holder.headFrame.setFrameAndAvatar(member.getHeadImg(),
                    member.getPropHeadFrame(),
                    41,
                    Color.parseColor("#FFFFFF"),
                    DimenUtils.dp(1));
        }
        // Set on every bind so a recycled row dispatches the accid of the member it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty accid makes the tap a no-op, so no event goes out without a target id.
                if (StringUtils.isEmpty(member.getAccid())) {
                    return;
                }
                AppEvent event = new AppEvent();
                event.setType(27);
                event.setData(member.getAccid());
                EventBus.getInstance().dispatch(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return seatMembers.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the single HeadFrameView is found by
     * the iv_avatar id in both layouts.
     */
    public static class SeatMemberHolder extends RecyclerView.ViewHolder {
        private final HeadFrameView headFrame;

        public SeatMemberHolder(@NonNull View itemView) {
            super(itemView);
            headFrame = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
