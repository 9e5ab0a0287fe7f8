/*
 * Binds a list of room beans into game-room rows that show cover, title, type tag, host, hot value
 * and a recommend badge, and open the room when tapped. The type string, set in the constructor or
 * through setType, picks the screen-log tracker name and the room-entry source code; types "1" and
 * "2" also send click and show events. Binding also drives paging: when the threshold row is bound
 * while the list is scrolling, the load-more callback runs and loadingMore stays true until the
 * caller clears it. Scroll state comes from a listener added on attach, and show and hide logging
 * follow rows attaching to and detaching from the window.
 */
package com.jallazo.busniess.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.main.listener.Callback;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.screenlog.ScreenLogTracker;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class MainGameRoomAdapter extends RecyclerView.Adapter<MainGameRoomAdapter.ViewHolder> {

    /**
     * Distance from the end at which paging triggers; with 20 rooms the threshold is 20 - 1 - 4 =
     * 15, so binding position 15 can start a load.
     */
    int loadMorePrefetchCount = 4;
    int loadMoreMinCount = 0;
    /**
     * Written by the scroll listener; 0 is SCROLL_STATE_IDLE, so rows bound while the list is idle
     * (such as the first layout) never start a load.
     */
    int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Set just before the callback runs and cleared only through setLoadingMore, so a caller that
     * never resets it gets no further loads.
     */
    boolean loadingMore = false;
    /**
     * Kept by reference from the caller, and getItemCount reads its current size, so changes to it
     * must be followed by an adapter notify call.
     */
    private final List<MainCPRoomBean> rooms;
    private Activity activity;
    private Callback loadMoreListener;
    private GradientDrawable itemBackground;
    private GradientDrawable contentBackground;
    private String type;// "4" 为家族房间

    public MainGameRoomAdapter(Activity activity, List<MainCPRoomBean> rooms, String type) {
        this.activity = activity;
        this.rooms = rooms;
        this.type = type;
        if ("4".equals(type)) {
            itemBackground = DrawableUtils.createColorDrawable(Color.GRAY, DimenUtils.dp2px(0));
        } else {
            itemBackground = DrawableUtils.createColorDrawable(Color.GRAY, DimenUtils.dp2px(0));
        }
        // Built once and set on the content view of every bound row, so all rows share this one
        // drawable instance.
        contentBackground = DrawableUtils.createGradientDrawable(ResourceUtils.getColor(R.color.white),
                ResourceUtils.getColor(R.color.white),
                DimenUtils.dp2px(17),
                DimenUtils.dp2px(0));
    }

    /**
     * "4" 为家族房间
     */
    public void setType(String type) {
        // Click listeners and show/hide logging read this field when they run, so a new type
        // applies to later events without a rebind.
        this.type = type;
        if ("4".equals(type)) {
            itemBackground = DrawableUtils.createColorDrawable(Color.GRAY, DimenUtils.dp2px(0));
        } else {
            itemBackground = DrawableUtils.createColorDrawable(Color.GRAY, DimenUtils.dp2px(0));
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.jallazo.wockaihei.R.layout.item_game_room_list, parent, false));
    }

    public void bindItem(final ViewHolder holder, int position) {
        // Recycled holders keep the previous row's state, so every view below is set or cleared on
        // each bind.
        holder.itemView.setBackground(itemBackground);
        holder.contentBg.setBackground(contentBackground);
        final MainCPRoomBean room = rooms.get(position);
        // Kept on the holder so the attach and detach callbacks can log the bean that the row
        // currently shows.
        holder.room = room;
        ImageUtils.loadRoundedImage(holder.cover.getContext(), holder.cover, room.getCover(), DimenUtils.dp2px(12), com.jallazo.wockaihei.R.drawable.default_circle_head);
        // A user whose sex is "1" sees the boy room name; every other value, including null, sees
        // the plain name.
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            holder.titleText.setText(room.getBoyRoomName());
        } else {
            holder.titleText.setText(room.getName());
        }

        // The params object is changed in place, fixing the tag icon at 14dp high with a width
        // that follows the image.
        ViewGroup.LayoutParams layoutParams = holder.tagIcon.getLayoutParams();
        layoutParams.height = DimenUtils.dp2px(14);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Cleared before the load so a recycled row does not show the previous room's icon while
        // the new one loads.
        holder.tagIcon.setImageBitmap(null);
        ImageUtils.loadImage(holder.tagIcon, room.getTypeIcon());
        holder.tagText.setText(room.getTypeDesc());

        ViewGroup.LayoutParams layoutParams1 = holder.tagBackground.getLayoutParams();
        layoutParams1.height = DimenUtils.dp2px(14);
        layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // An empty background URL clears the image instead of leaving the recycled row's old
        // background.
        if (!TextUtils.isEmpty(room.getBackgroundIcon())) {
            ImageUtils.displayImage(holder.tagBackground.getContext(), holder.tagBackground, room.getBackgroundIcon());
        } else {
            holder.tagBackground.setImageBitmap(null);
        }

        holder.hostNick.setText(room.getNickName());
        ImageUtils.loadCircleImage(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), com.jallazo.wockaihei.R.drawable.default_circle_head);
        // GONE removes the hot value from the layout when the room has none.
        if (!TextUtils.isEmpty(room.getHotValue())) {
            holder.hotValueText.setVisibility(View.VISIBLE);
            holder.hotValueText.setText(room.getHotValue());
        } else {
            holder.hotValueText.setVisibility(View.GONE);
        }
        ImageUtils.displayImage(holder.rightIcon.getContext(), holder.rightIcon, room.getShadingUrl());

        ViewGroup.LayoutParams layoutParams2 = holder.recommendIcon.getLayoutParams();
        layoutParams2.height = DimenUtils.dp2px(20);
        layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The badge is shown only when the personality object and its static style URL are both
        // present; INVISIBLE keeps its 20dp slot so the row does not shift.
        if (room.getPropRoomTitlePersonality() != null && !TextUtils.isEmpty(room.getPropRoomTitlePersonality().getStaticStyle())) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(holder.recommendIcon.getContext(), holder.recommendIcon, room.getPropRoomTitlePersonality().getStaticStyle());
        } else {
            holder.recommendIcon.setVisibility(View.INVISIBLE);
            holder.recommendIcon.setImageBitmap(null);
        }

        // A new listener is set on each bind and captures this row's room; family rooms (type "4")
        // enter with source code 18 and log under the family tracker, and all others use 2 and the
        // main tracker.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("4".equals(type)) {
                    ChatRoomAudioActivity.enterRoomSimple(activity, room.getId(), 18);
                    ScreenLogTracker.get("family_detail_game").logClick(room.getLogBaseEntity());
                } else {
                    ChatRoomAudioActivity.enterRoomSimple(activity, room.getId(), 2);
                    ScreenLogTracker.get("main_game").logClick(room.getLogBaseEntity());
                }
                // Only types "1" and "2" send the click event, and an empty source is reported as
                // "0".
                if ("1".equals(type) || "2".equals(type)) {
                    if (!TextUtils.isEmpty(room.getSource())) {
                        EventTracker.trackClick("", room.getSource());

                    } else {
                        EventTracker.trackClick("", "0");
                    }
                }

            }
        });
        // Checked on every bind, so paging depends on the threshold row being bound while the list
        // scrolls.
        maybeLoadMore(position);
    }


    /**
     * Fires only when the exact threshold position max(count - 1 - prefetch, 0) is bound; with 3
     * rooms the threshold is max(3 - 1 - 4, 0) = 0, so binding the first row while scrolling
     * starts a load. Later positions never trigger, so a threshold row bound while idle starts
     * nothing until it is bound again.
     */
    private void maybeLoadMore(int position) {
        if (loadMoreListener != null) {
            if (position == Math.max(getItemCount() - 1 - loadMorePrefetchCount, 0)) {
                if (getItemCount() > loadMoreMinCount && scrollState != 0 && !loadingMore) {
                    loadingMore = true;
                    loadMoreListener.run();
                }
            }
        }
    }

    public void setLoadMoreListener(Callback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Callers pass false once a page has loaded or failed so the next threshold bind can start
     * another load.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Records each scroll-state change so maybeLoadMore can tell a scrolling list from an idle
        // one.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // Delegates fully; logItemShown itself calls the superclass method before logging.
        logItemShown(holder);
    }

    public void logItemShown(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A holder that has never been bound has no room and is not logged.
        if (holder.room != null) {
            if ("4".equals(type)) {
                ScreenLogTracker.get("family_detail_game").logShow(holder.room.getLogBaseEntity());
            } else {
                ScreenLogTracker.get("main_game").logShow(holder.room.getLogBaseEntity());
            }
            // Types "1" and "2" also send a show event; an empty source is sent as an empty string
            // here, while clicks send "0".
            if ("1".equals(type) || "2".equals(type)) {
                if (!TextUtils.isEmpty(holder.room.getSource())) {
                    EventTracker.trackShow("", holder.room.getSource());

                } else {
                    EventTracker.trackShow("", "");
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        logItemHidden(holder);
    }

    /**
     * Mirrors logItemShown: it calls the superclass first and logs a hide to the same tracker, but
     * sends no event-tracker call.
     */
    public void logItemHidden(MainGameRoomAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.room != null) {
            if ("4".equals(type)) {
                ScreenLogTracker.get("family_detail_game").logHide(holder.room.getLogBaseEntity());
            } else {
                ScreenLogTracker.get("main_game").logHide(holder.room.getLogBaseEntity());
            }
        }
    }

    /**
     * Looks up each child view once per inflated row; room is filled in later by bindItem.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MainCPRoomBean room;
        View contentBg;
        RoundCornerRelativeLayout contentLayout;
        ImageView rightIcon;
        ImageView cover;
        TextView titleText;
        LinearLayout tagLayout;
        ImageView tagIcon;
        ImageView tagBackground;
        TextView tagText;
        ImageView hostAvatar;
        TextView hostNick;
        TextView hotValueText;
        ImageView recommendIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            contentBg = itemView.findViewById(com.jallazo.wockaihei.R.id.v_content_bg);
            contentLayout = itemView.findViewById(com.jallazo.wockaihei.R.id.rrl_content);
            rightIcon = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_right);
            cover = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_post);
            titleText = itemView.findViewById(com.jallazo.wockaihei.R.id.tv_game_title);
            tagLayout = itemView.findViewById(com.jallazo.wockaihei.R.id.ll_game_tag);
            tagIcon = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_game_tag);
            tagBackground = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_game_tag_bg);
            tagText = itemView.findViewById(com.jallazo.wockaihei.R.id.tv_game_tag);
            hostAvatar = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_host_avatar);
            hostNick = itemView.findViewById(com.jallazo.wockaihei.R.id.tv_host_nick);
            hotValueText = itemView.findViewById(com.jallazo.wockaihei.R.id.tv_hot_value);
            recommendIcon = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_recommend_tag);
        }
    }

}
