/*
 * Feeds a two-column room list in which most cells are CP room cards and a bean flagged as banner
 * becomes a full-width banner cell. Binding picks one of four colour schemes by position mod 4,
 * fills the card from the bean and its opposite-user info, and wires a click that enters the room
 * with a code chosen by source and logs the click. Show and hide logging run from the window
 * attach and detach callbacks, which also start and stop the banner's auto scroll. After every
 * bind, checkLoadMore calls the load-more callback when the bound position nears the end while the
 * list scrolls. The caller must then clear the flag with setLoading(false) once the next page
 * arrives.
 */
package com.jallazo.busniess.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.main.listener.Callback;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.screenlog.ScreenLogTracker;
import com.jallazo.StatusBarUtil;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class MainCPRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null, since getItemCount and onBindViewHolder read it directly.
     */
    private final List<MainCPRoomBean> rooms;
    private GradientDrawable defaultBackground;
    /**
     * Holds the four card gradients, one per scheme index 0 to 3. Their order must match the
     * status colours and icons chosen per index in onBindViewHolder.
     */
    private List<GradientDrawable> backgrounds = new ArrayList<>();
    /**
     * Read once when the adapter is built, so an existing adapter ignores later changes to the
     * PollingHelper setting.
     */
    private boolean animationEnabled = PollingHelper.isEnabled();
    /**
     * Source "3" selects the family detail tracker and room entry code 17. Sources "1" and "2"
     * also send click and exposure events, and every other value uses the main tracker with code
     * 1.
     */
    private String source;
    private int itemWidth;
    private int bannerWidth;
    private Activity activity;

    /**
     * Builds all per-adapter drawables and widths once here, so binds only pick from them instead
     * of measuring the screen again.
     */
    public MainCPRoomAdapter(Activity activity, List<MainCPRoomBean> rooms, String source) {
        this.activity = activity;
        this.rooms = rooms;
        this.source = source;
        defaultBackground = DrawableUtils.createSolid(Color.GRAY, DimenUtils.dp(12));
        backgrounds.add(DrawableUtils.createLinearGradient(DimenUtils.dp(16), new int[]{-9502, -5386}, GradientDrawable.Orientation.TOP_BOTTOM));
        backgrounds.add(DrawableUtils.createLinearGradient(DimenUtils.dp(16), new int[]{-2756865, -1379841}, GradientDrawable.Orientation.TOP_BOTTOM));
        backgrounds.add(DrawableUtils.createLinearGradient(DimenUtils.dp(16), new int[]{-2424835, -1507337}, GradientDrawable.Orientation.TOP_BOTTOM));
        backgrounds.add(DrawableUtils.createLinearGradient(DimenUtils.dp(16), new int[]{-1780225, -659713}, GradientDrawable.Orientation.TOP_BOTTOM));
        // Half the screen width after 32 dp of side padding and a 9 dp column gap. For example, if
        // dp(1) is 3 px on a 1080 px screen: (1080 − 96 − 27) / 2 = 478 px after integer division.
        itemWidth = (ScreenUtils.screenWidth((Context) this.activity) - DimenUtils.dp(32) - DimenUtils.dp(9)) / 2;
        // Banners span both columns, taking the full width minus the same 32 dp of padding.
        bannerWidth = ScreenUtils.screenWidth((Context) this.activity) - DimenUtils.dp(32);
    }

    /**
     * Clicks and show or hide logs read the field when they run, so a new value also applies to
     * rows that are already bound.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the banner type returned by getItemViewType; anything else gets a card holder.
        if (viewType == 1) {
            return new RoomBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_room_banner, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_room_list, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to the card type 0 instead of
        // throwing.
        if (rooms != null && position > -1 && position < rooms.size() && rooms.get(position).isBanner()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean's banner flag picks the branch the same way getItemViewType does, so the holder
        // casts below match the holder created for that type.
        MainCPRoomBean bean = rooms.get(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (bean.isBanner()) {//banner
            params.width = bannerWidth;
            ((RoomBannerViewHolder) holder).room = bean;
            if (((RoomBannerViewHolder) holder).room != null) {
                ((RoomBannerViewHolder) holder).bannerView.setVisibility(View.VISIBLE);
                ((RoomBannerViewHolder) holder).bannerView.setData(((RoomBannerViewHolder) holder).room.getBannerList(), "from_main_room_banner");
                // A missing or empty banner list sets the banner height to 0 instead of 80 dp, so
                // the cell collapses while it stays visible.
                if (((RoomBannerViewHolder) holder).room.getBannerList() != null && ((RoomBannerViewHolder) holder).room.getBannerList().size() != 0) {
                    ((RoomBannerViewHolder) holder).bannerView.setBannerHeight(DimenUtils.dp(80));
                } else {
                    ((RoomBannerViewHolder) holder).bannerView.setBannerHeight(0);
                }
            } else {
                ((RoomBannerViewHolder) holder).bannerView.setVisibility(View.GONE);
            }
        } else {
            // Recycled holders may come from any position, so the card width is written into the
            // layout params on every bind.
            params.width = itemWidth;
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.room = bean;
            // position mod 4 picks the scheme. For example, position 6 gives index 2: the third
            // gradient, the third status colour and the cp_room_status2 icon.
            int index = position % 4;
            if (index >= 0 && index < backgrounds.size()) {
                viewHolder.itemView.setBackground(backgrounds.get(index));
                if (index == 0) {
                    viewHolder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7B9B));
                    ImageUtils.loadResourceIntoView(viewHolder.statusIcon, R.drawable.cp_room_status0);
                } else if (index == 1) {
                    viewHolder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_5EBAFF));
                    ImageUtils.loadResourceIntoView(viewHolder.statusIcon, R.drawable.cp_room_status1);
                } else if (index == 2) {
                    viewHolder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_5CBCB4));
                    ImageUtils.loadResourceIntoView(viewHolder.statusIcon, R.drawable.cp_room_status2);
                } else if (index == 3) {
                    viewHolder.statusText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_AD83FF));
                    ImageUtils.loadResourceIntoView(viewHolder.statusIcon, R.drawable.cp_room_status3);
                }
            } else {
                viewHolder.itemView.setBackground(defaultBackground);
            }
            // An empty idle description hides the icon and clears the text, so a recycled card
            // shows no status left from an earlier room.
            if (!TextUtils.isEmpty(bean.getIdleStatusDesc())) {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(bean.getIdleStatusDesc());
            } else {
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText("");
            }

            // The first 8 positions play the entrance animation and every later one plays the idle
            // animation instead; both are skipped when animation was off at construction.
            if (animationEnabled) {
                if (position < 8) {
                    StatusBarUtil.playEntrance(viewHolder.itemView);
                } else {
                    StatusBarUtil.playIdle(viewHolder.itemView);
                }
            }

            // The tag row shows only when a type icon exists; a description with no icon still
            // hides the row.
            if (!TextUtils.isEmpty(bean.getTypeIcon())) {
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
                viewHolder.tagName.setText(bean.getTypeDesc());
                ImageUtils.loadImageIntoView(viewHolder.tagCover, bean.getTypeIcon());
            } else {
                viewHolder.tagLayout.setVisibility(View.GONE);
                viewHolder.tagName.setText("");
                viewHolder.tagCover.setImageDrawable(null);
            }
            int dp = DimenUtils.dp(13);
            viewHolder.tagLayout.setBackground(DrawableUtils.createGradientWithStroke(new float[]{0, 0, dp, dp, 0, 0, dp, dp},
                    new int[]{-1, 872415231}, "", DimenUtils.dp(0.5f), GradientDrawable.Orientation.LEFT_RIGHT));

            ImageUtils.loadCircleImageSized(viewHolder.coverView.getContext(), viewHolder.coverView, bean.getCover(), R.drawable.default_circle_head);

            // Comparing against the literal keeps a null gender safe. Gender "1" shows the boy
            // room name, and any other value shows the plain name.
            if ("1".equals(AccountManager.getInstance(activity).getGender())) {
                viewHolder.descView.setText(bean.getBoyRoomName());
            } else {
                viewHolder.descView.setText(bean.getName());
            }
            MainCPRoomBean.OppositeUserInfoDto oppositeUserInfo = bean.getOppositeUserInfoDto();
            String gameName = "";
            String gameIcon = "";
            if (oppositeUserInfo != null) {
                // With both areas and grades set they are joined with no separator, so areas "A"
                // and grades "B" give "AB". Otherwise whichever one is non-empty is used, and if
                // neither is set the name stays empty.
                if (!TextUtils.isEmpty(oppositeUserInfo.getAreas()) && !TextUtils.isEmpty(oppositeUserInfo.getGrades())) {
                    gameName = oppositeUserInfo.getAreas() + "" + oppositeUserInfo.getGrades();
                } else if (!TextUtils.isEmpty(oppositeUserInfo.getAreas())) {
                    gameName = oppositeUserInfo.getAreas();
                } else if (!TextUtils.isEmpty(oppositeUserInfo.getGrades())) {
                    gameName = oppositeUserInfo.getGrades();
                }
                gameIcon = oppositeUserInfo.getIcon();
            }
            // The cast requires the description view to sit directly inside a RelativeLayout in
            // the card layout.
            RelativeLayout.LayoutParams layoutPs = (RelativeLayout.LayoutParams) viewHolder.descView.getLayoutParams();
            // With game info the description sits 5 dp from the top to make room for the game row;
            // without it, 10 dp.
            if (!TextUtils.isEmpty(gameName)) {
                viewHolder.gameLayout.setVisibility(View.VISIBLE);
                viewHolder.gameName.setText(gameName);
                ImageUtils.loadImageNoCache(activity, viewHolder.gameIcon, gameIcon);
                layoutPs.topMargin = DimenUtils.dp(5);
            } else {
                viewHolder.gameLayout.setVisibility(View.GONE);
                viewHolder.gameName.setText("");
                viewHolder.gameIcon.setImageDrawable(null);
                layoutPs.topMargin = DimenUtils.dp(10);
            }


            GradientDrawable background = DrawableUtils.createGradient(Color.GRAY, Color.GRAY,
                    DimenUtils.dp(12), DimenUtils.dp(0f));
            viewHolder.gameLayout.setBackground(background);

            // A fresh listener is set on every bind. It holds the bean of this bind and reads
            // source when the tap happens.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Source "3" enters with code 17 and logs under the family detail tracker; any
                    // other source uses code 1 and the main tracker.
                    if ("3".equals(source)) {
                        ChatRoomAudioActivity.enterRoomSimple(activity, bean.getId(), 17);
                        ScreenLogTracker.get("family_detail_cp").logClick(bean.getLogBaseEntity());
                    } else {
                        ChatRoomAudioActivity.enterRoomSimple(activity, bean.getId(), 1);//CP房
                        ScreenLogTracker.get("main_cp").logClick(bean.getLogBaseEntity());
                    }


                    // Only sources "1" and "2" send the click event, using "0" when the bean has
                    // no source of its own.
                    if ("1".equals(source) || "2".equals(source)) {
                        if (!TextUtils.isEmpty(bean.getSource())) {
                            EventTracker.trackClick("", bean.getSource());
                        } else {
                            EventTracker.trackClick("", "0");
                        }
                    }
                }
            });
        }
        // Runs for banner and card rows alike, so any bound position can trigger loading.
        checkLoadMore(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MainCPRoomBean room;
        ImageView coverView;
        TextView descView;
        LinearLayout gameLayout;
        ImageView gameIcon;
        TextView gameName;
        LinearLayout tagLayout;
        ImageView tagCover;
        TextView tagName;
        FrameLayout avatarLayout;
        ImageView statusIcon;
        TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Sets its own RelativeLayout params: half the screen minus 39 dp wide (the same 32 +
            // 9 dp as itemWidth) and 177 dp tall. onBindViewHolder later overwrites the width.
            int itemWidth = (ScreenUtils.screenWidth(AppContext.getContext()) - DimenUtils.dp(39)) / 2;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, DimenUtils.dp(177)));
            coverView = itemView.findViewById(R.id.cpCover);
            descView = itemView.findViewById(R.id.tv_cp_des);
            gameLayout = itemView.findViewById(R.id.ll_cp_game);
            gameIcon = itemView.findViewById(R.id.iv_cp_game);
            gameName = itemView.findViewById(R.id.tv_cp_game);
            tagLayout = itemView.findViewById(R.id.ll_cp_tag);
            tagCover = itemView.findViewById(R.id.iv_game_cover);
            tagName = itemView.findViewById(R.id.tv_cp_tag_name);
            avatarLayout = itemView.findViewById(R.id.fl_avatar);
            statusIcon = itemView.findViewById(R.id.iv_room_status);
            statusText = itemView.findViewById(R.id.tv_room_status);
        }
    }

    private Callback loadMoreListener;

    /**
     * Load more fires when the bound position is this many items before the last one.
     */
    int preloadThreshold = 6;
    /**
     * The list must hold more than this many items before load more can fire; at 0, any non-empty
     * list qualifies.
     */
    int minItemCount = 0;
    /**
     * Starts idle and changes only through the scroll listener added in onAttachedToRecyclerView.
     */
    int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Set true when load more fires and cleared only through setLoading, so at most one request is
     * outstanding at a time.
     */
    boolean loading = false;

    /**
     * Fires only on the exact position max(count − 1 − 6, 0). With 20 items that is position 13;
     * with 5 items it clamps to position 0. The list must also be scrolling with no load running,
     * so a bind while idle never triggers it.
     */
    private void checkLoadMore(int position) {
        if (loadMoreListener != null && position == Math.max(getItemCount() - 1 - preloadThreshold, 0)
                && getItemCount() > minItemCount && scrollState != RecyclerView.SCROLL_STATE_IDLE && !loading) {
            loading = true;
            loadMoreListener.run();
        }
    }

    /**
     * Without a callback, checkLoadMore never fires.
     */
    public void setLoadMoreListener(Callback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The caller sets false when a page has arrived or failed, so the next approach to the end can
     * request again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Without this scroll listener, scrollState would stay idle and load more would never fire.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Counts banner rows as well as cards, so the load-more threshold includes them.
     */
    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Logs a show each time a card enters the window. Sources "1" and "2" also send an exposure
     * event, using an empty value rather than the "0" the click event uses when the bean has no
     * source.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            //日志埋点
            if ("3".equals(source)) {
                // room is set in onBindViewHolder, which the RecyclerView runs before attaching a
                // holder's view.
                ScreenLogTracker.get("family_detail_cp").logShow(viewHolder.room.getLogBaseEntity());
            } else {
                ScreenLogTracker.get("main_cp").logShow(viewHolder.room.getLogBaseEntity());
            }

            if ("1".equals(source) || "2".equals(source)) {
                if (!TextUtils.isEmpty(viewHolder.room.getSource())) {
                    EventTracker.trackExposure("", viewHolder.room.getSource());
                } else {
                    EventTracker.trackExposure("", "");
                }

            }
        } else if (holder instanceof RoomBannerViewHolder) {
            ((RoomBannerViewHolder) holder).bannerView.startAutoScroll();
        }
    }

    /**
     * Cards log a hide under the same tracker their show used, and the banner stops the auto
     * scroll that attaching started.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            //日志埋点
            if ("3".equals(source)) {
                ScreenLogTracker.get("family_detail_cp").logHide(viewHolder.room.getLogBaseEntity());
            } else {
                ScreenLogTracker.get("main_cp").logHide(viewHolder.room.getLogBaseEntity());
            }
        } else if (holder instanceof RoomBannerViewHolder) {
            ((RoomBannerViewHolder) holder).bannerView.stopAutoScroll();
        }
    }

}
