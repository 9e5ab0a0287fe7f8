/*
 * Lays out a compere seat, two paired seats and a horizontal list of off-seat audience members,
 * and switches the paired seats between an inactive look and an active heartbeat look depending on
 * whether both hold a user. refreshSeats picks the style; updateHeartbeat then fills the progress
 * view, or plays the burst animation once the current heart count reaches the total.
 * scheduleHeartbeat and the main-thread handler share lastHeartbeatTime: each accepted call
 * refreshes the stamp, and the handler reports through RoomApi every 20 seconds only while the
 * last call was under 10 seconds ago. Off-seat members are fetched page by page, with pageParams
 * carried from one response to the next request.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.bean.ThreeCpTagStage;
import com.jallazo.busniess.chatroom.callback.SeatManager;
import com.jallazo.busniess.chatroom.dialog.FriendGiftDialog;
import com.jallazo.busniess.chatroom.dialog.LowerSeatApplyDialog;
import com.jallazo.busniess.chatroom.ktv.FriendRelationCache;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.seat.AudioCpCompereSeatView;
import com.jallazo.busniess.chatroom.seat.SeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.widget.CompereTaskLayer;
import com.jallazo.busniess.chatroom.widget.RoomSpreadView;
import com.jallazo.busniess.chatroom.widget.ThreeCpStageBar;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音房-三大CP包厢-麦位组件
 */
public class AudioSeatsThreeCp extends SeatsLayout implements SeatManager.OnSeatLongClickListener {

    private RelativeLayout seatsContainer;
    private CompereTaskLayer compereTaskLayer;
    private ThreeCpStageBar stageBar;
    private RoomSpreadView heartbeatView;
    private ImageView heartbeatBgView;
    private SVGAImageView heartbeatLightView;
    private SVGAImageView heartbeatBombView;
    /**
     * Elapsed-realtime stamp of the last accepted scheduleHeartbeat call; resetHeartbeat sets it
     * back to zero.
     */
    private long lastHeartbeatTime;
    /**
     * Start margin given back to the second seat in the inactive style; a margin of 0 doubles as
     * the marker that the active style is applied.
     */
    private final int  cpSeatMargin = DimenUtils.dp(6);
    /**
     * Delay in milliseconds (20 000) from scheduling to each report check.
     */
    private final int messageDelay = 1000 * 20;

    // Reports periodically while the heartbeat stays active
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Returns without rescheduling when the hosting activity is finishing, so the loop
            // ends with the screen.
            if (getContext() instanceof Activity && ActivityUtils.isFinishing((Activity) getContext())) {
                return;
            }

            // Leaving the room clears every pending message, which ends the report loop.
            if (!LiveRoomManager.getInstance().isInRoom(getRoomId())) {
                handler.removeCallbacksAndMessages(null);
                return;
            }

            // With a 10 s active window and a 20 s delay, a report only goes out if
            // scheduleHeartbeat ran within the 10 s before the message fired; e.g. a message
            // posted at t=0 and due at t=20 s reports if a call came at t=15 s, then reposts for
            // t=40 s.
            if (msg.what == 1048) {
                boolean isActive = isHeartbeatActive();
                if (isActive) {
                    RoomApi.reportHeartbeat(getRoomId());
                    // Clearing before reposting keeps at most one pending 1048 message.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(1048, messageDelay);
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    private TextView lowerSeatNumView3;
    private AudioCpLowerSeatMemberAdapter lowerSeatAdapter3;
    /**
     * Backing list shared with lowerSeatAdapter3; updateLowerSeatCount changes it in place and
     * then notifies the adapter.
     */
    private List<AudienceUser> audiences;
    /**
     * Paging token from the last audience response, sent with the next fetch; null before the
     * first response.
     */
    private String pageParams;

    public AudioSeatsThreeCp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsThreeCp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsThreeCp(Context context, String contentRes, int style) {
        super(context, contentRes, style);
    }

    /**
     * Fades the whole layout from fully transparent to opaque over 250 ms; no seat data is touched
     * here.
     */
    @Override
    public void clearSeats() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(250);
        animator.start();

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_three_cp, this, true);
        seatsContainer = findViewById(R.id.seatsLayout1);
        heartbeatView = findViewById(R.id.heartbeat_view);
        heartbeatBgView = findViewById(R.id.iv_heartbeat_bg);
        heartbeatLightView = findViewById(R.id.siv_heartbeat_light);
        heartbeatBombView = findViewById(R.id.siv_heartbeat_bomb);
        AudioCpCompereSeatView seatViewCompere = findViewById(R.id.seatCompere);
        firstSeatView = findViewById(R.id.seat0);
        secondSeatView = findViewById(R.id.seat1);
        // firstSeatView and secondSeatView are the paired seats that areCpSeatsOccupied and both
        // style methods inspect.
        seatViews.add(seatViewCompere);
        seatViews.add(firstSeatView);
        seatViews.add(secondSeatView);
        compereTaskLayer = findViewById(R.id.compere_task);
        stageBar = findViewById(R.id.cp_stage_bar);

        LinearLayout rlSeatsAudience = findViewById(R.id.ll_seats_audience);
        HorizontalFadingRecyclerView rvLowerSeat3 = findViewById(R.id.rv_lower_seat);
        lowerSeatNumView3 = findViewById(R.id.tv_lower_seat_num);
        GradientDrawable gd = DrawableUtils.createRoundDrawable(Color.parseColor("#33D9E7FF"), DimenUtils.dp(14));
        lowerSeatNumView3.setBackground(gd);
        // Tapping the count opens the off-seat apply dialog for this room with argument "1".
        lowerSeatNumView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LowerSeatApplyDialog dialog = new LowerSeatApplyDialog(getContext());
                dialog.show(getRoomId(), "1");
            }
        });
        heartbeatView.setColors(0xFFFF6297, 0xFFFF6297);
        // The burst animation plays once and keeps its last frame after it stops.
        heartbeatBombView.setLoops(1);
        heartbeatBombView.setClearsAfterStop(false);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        rvLowerSeat3.setLayoutManager(linearLayoutManager);
        // The list is created before the adapter that wraps it and before initLowerSeats, whose
        // callback fills it.
        audiences = new ArrayList<>();
        lowerSeatAdapter3 = new AudioCpLowerSeatMemberAdapter(audiences);
        rvLowerSeat3.setAdapter(lowerSeatAdapter3);

        // Clicks on these child ids reach onSeatChildClick through this instance as listener.
        bindSeatChildClicks(R.id.iv_seat_gift, R.id.iv_seat_cp, R.id.iv_seat_rise_cp, R.id.iv_down_seat, R.id.iv_seat_friend);
        setOnItemChildViewClickListener(this);

        // Initial load: off-seat members, the compere task layer, then the stage bar with a posted
        // style change.
        initLowerSeats();
        refreshCompereTask();
        refreshStage(true);
    }

    /**
     * Only a paired-seat user whose sex field equals "0" drives the report, and only while both
     * paired seats are filled; the compere and an unseated user return early. Each accepted call
     * refreshes lastHeartbeatTime, but a pending 1048 message is left in place, so repeated calls
     * do not push the next report further out.
     */
    public void scheduleHeartbeat() {
        boolean full = areCpSeatsOccupied();
        if (!full) {
            return;
        }
        Seat uSeat = LiveRoomManager.getInstance().getMySeat(getRoomId());
        if (uSeat == null || uSeat.isCompere()) {
            return;
        }
        SeatUser user = uSeat.getUser();
        if (user == null || !TextUtils.equals("0", user.getSex())) {
            return;
        }
        lastHeartbeatTime = SystemClock.elapsedRealtime();
        if (handler.hasMessages(1048)) {
            return;
        }
        // Reached only with no pending 1048 message; the first check comes 20 s after this call.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1048, messageDelay);
    }

    /**
     * Zeroing the stamp makes the next handler tick treat the heartbeat as inactive and stop;
     * resetFlag also drops any pending tick at once.
     */
    public void resetHeartbeat(boolean resetFlag) {
        lastHeartbeatTime = 0;
        if (resetFlag) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * True when the last stamp is under 10 000 ms old; e.g. stamped at 100 000 and checked at 108
     * 000 gives 8 000, so active.
     */
    private boolean isHeartbeatActive() {
        return (SystemClock.elapsedRealtime() - lastHeartbeatTime) < 1000 * 10;
    }

    /**
     * Missing stage data falls back to flow status 0 and interaction status 1. With needPost the
     * style change waits for a posted run, as initViews requests, while update still runs
     * immediately with the same statuses.
     */
    public void refreshStage(boolean needPost) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo == null) {
            return;
        }
        ThreeCpTagStage stage = liveInfo.getThreeCpTagStage();
        int flowStatus = stage != null ? stage.getFlowStatus() : 0;
        int interStatus = stage != null ? stage.getInteractionStatus() : 1;
        if (needPost) {
            post(new Runnable() {
                @Override
                public void run() {
                    stageBar.setStageStyle(flowStatus);
                }
            });
        } else {
            stageBar.setStageStyle(flowStatus);
        }
        stageBar.update(liveInfo, flowStatus, interStatus);
    }

    /**
     * Binds with joinSource as well as the live info, which may be null if the room has none.
     */
    public void refreshCompereTask() {
        compereTaskLayer.bind(joinSource, LiveRoomManager.getInstance().getLiveInfo(getRoomId()));
    }

    /**
     * Binds with the live info alone, without joinSource.
     */
    public void refreshTaskLayer() {
        compereTaskLayer.bind(LiveRoomManager.getInstance().getLiveInfo(getRoomId()));
    }

    /**
     * Fetches off-seat members with the stored pageParams and argument "2"; a non-null response
     * replaces the list through updateLowerSeatCount(true, ...), while a null one leaves list and
     * count unchanged.
     */
    @Override
    public void initLowerSeats() {
        RoomApi.fetchAudienceMembers(getRoomId(), pageParams, "2", new SingleCallback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails o) {
                handleDetails(o);
            }

            public void handleDetails(AudienceMemberDetails o) {
                if (o != null) {
                    updateLowerSeatCount(true, o);
                }
            }
        });
    }

    @Override
    public void updateLowerSeatCount(boolean reload, AudienceMemberDetails details) {
        List<AudienceUser> talkers = details.getLiveAudiences();
        String count = details.getAudienceNum();
        if (StringUtils.isEmpty(count)) {
            count = "0";
        }
        // Builds a two-line label, e.g. count "12" gives "12人\n麦下", and tints the second line,
        // from the index of 麦下 to the end, with 0x99FFFFFF.
        String allSeatCount = count + "人";
        String fullCount = allSeatCount + "\n麦下";
        int indexDx = fullCount.indexOf("麦下");
        int indexAll = fullCount.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullCount);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0x99FFFFFF), indexDx, indexAll, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumView3.setText(spannableStringBuilder);
        // The new paging token is kept even when reload is false, so appended pages move the
        // cursor forward.
        pageParams = details.getPageParams();
        // reload replaces the list; otherwise new talkers are appended after the existing entries.
        if (reload) {
            audiences.clear();
        }
        if (talkers != null && talkers.size() > 0) {
            audiences.addAll(talkers);
        }
        lowerSeatAdapter3.notifyDataSetChanged();
    }

    /**
     * True only when both paired seat views exist, both carry seat data and each seat has a user;
     * the compere seat is not considered.
     */
    private boolean areCpSeatsOccupied() {
        if (firstSeatView == null || secondSeatView == null) {
            return false;
        }
        Seat firstSeat = firstSeatView.getData();
        Seat secondSeat = secondSeatView.getData();
        if (firstSeat == null || secondSeat == null) {
            return false;
        }
        SeatUser firstUser = firstSeat.getUser();
        SeatUser secondUser = secondSeat.getUser();
        return firstUser != null && secondUser != null;
    }

    /**
     * After the base refresh, picks the style from paired-seat occupancy; each style method checks
     * the second seat's margin, so repeated refreshes do not redo the switch.
     */
    @Override
    public void refreshSeats() {
        super.refreshSeats();
        boolean full = areCpSeatsOccupied();
        if (full) {
            applyActiveStyle();
        } else {
            applyInactiveStyle();
        }
    }

    private void applyActiveStyle() {
        // The second seat's start margin serves as the style marker.
        ViewGroup.MarginLayoutParams drawableLp = (ViewGroup.MarginLayoutParams) secondSeatView.getLayoutParams();
        int marginLeft = drawableLp.getMarginStart();
        // A zero start margin means the active style is already applied
        if (marginLeft != 0) {
            seatsContainer.setBackgroundResource(R.drawable.bg_seat);
            ((SeatView) firstSeatView).getSeatBackground().setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            ((SeatView) secondSeatView).getSeatBackground().setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            ((SeatView) firstSeatView).getTextViewNickName().setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            ((SeatView) secondSeatView).getTextViewNickName().setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            // A margin of 0 records that the active style is in place, so the next refresh skips
            // this block.
            drawableLp.setMarginStart(0);
            heartbeatView.setVisibility(VISIBLE);
            heartbeatBgView.setVisibility(VISIBLE);
            heartbeatLightView.setVisibility(VISIBLE);
            heartbeatBombView.setVisibility(GONE);
            h.b(heartbeatLightView, "heartbeat_light.svga");
            // Initial progress comes from the cached live info, whereas updateHeartbeat sets it
            // from the values passed in.
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
            if (liveInfo != null) {
                int totalHeart = liveInfo.getTotalHeart();
                int currHeart = liveInfo.getCurrentHeart();
                // Progress is a percentage: current 30 of total 120 gives 25, shown at full alpha;
                // a value of zero or below hides the meter through alpha.
                float scale = ((float) currHeart / totalHeart) * 100f;
                if (scale > 0) {
                    heartbeatView.setAlpha(1f);
                    heartbeatView.setProgress((int) scale);
                    heartbeatView.start();
                } else {
                    heartbeatView.setAlpha(0f);
                }
            }
        }
    }

    /**
     * Undoes the active style only when the margin is 0, restoring cpSeatMargin first so repeated
     * calls do nothing.
     */
    private void applyInactiveStyle() {
        ViewGroup.MarginLayoutParams drawableLp = (ViewGroup.MarginLayoutParams) secondSeatView.getLayoutParams();
        int marginLeft = drawableLp.getMarginStart();
        if (marginLeft == 0) {
            drawableLp.setMarginStart(cpSeatMargin);
            seatsContainer.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            ((SeatView) firstSeatView).getSeatBackground().setBackgroundResource(R.drawable.bg_seat);
            ((SeatView) secondSeatView).getSeatBackground().setBackgroundResource(R.drawable.bg_seat);
            ((SeatView) firstSeatView).getTextViewNickName().setBackgroundResource(R.drawable.bg_seat_nick_name);
            ((SeatView) secondSeatView).getTextViewNickName().setBackgroundResource(R.drawable.bg_seat_nick_name);
            // Animations are stopped and progress reset before hiding, so a later switch to active
            // starts from an empty meter.
            heartbeatLightView.stopAnimation(true);
            heartbeatBombView.stopAnimation(true);
            heartbeatView.setProgress(0);
            heartbeatLightView.setVisibility(GONE);
            heartbeatView.setVisibility(GONE);
            heartbeatBgView.setVisibility(GONE);
            heartbeatBombView.setVisibility(GONE);
        }
    }

    /**
     * Hides all heartbeat views unless both paired seats are filled. When the total is positive
     * and reached, it plays the burst; with showDialog and a current non-compere user whose sex
     * field equals "1", it offers a friend gift to the user in the second seat, but only if the
     * cached relation status is 1. Otherwise it hides the burst and shows progress as a
     * percentage, e.g. 45 of 60 gives 75.
     */
    public void updateHeartbeat(boolean showDialog, int currHeart, int totalHeart) {
        boolean areCpSeatsOccupied = areCpSeatsOccupied();
        if (!areCpSeatsOccupied) {
            heartbeatLightView.setVisibility(GONE);
            heartbeatView.setVisibility(GONE);
            heartbeatBgView.setVisibility(GONE);
            heartbeatBombView.setVisibility(GONE);
            return;
        }
        if (totalHeart > 0 && currHeart >= totalHeart) {
            heartbeatBombView.setVisibility(VISIBLE);
            h.b(heartbeatBombView, "heartbeat_bomb.svga");
            if (showDialog) {
                Seat uSeat = LiveRoomManager.getInstance().getMySeat(getRoomId());
                if (uSeat == null || uSeat.isCompere() || !TextUtils.equals("1", uSeat.getUser().getSex())) {
                    return;
                }
                Seat otherSeat = secondSeatView.getData();
                if (otherSeat == null) {
                    return;
                }
                SeatUser user = otherSeat.getUser();
                if (user == null) {
                    return;
                }
                RoomFriendRelation friendRelation = FriendRelationCache.getRelation(user.getAccid());
                if (friendRelation == null || 1 != friendRelation.getStatus()) {
                    return;
                }
                // Both outcomes call hideLoading; an error shows the returned description as a
                // toast.
                RoomApi.fetchFriendGift(new ResultCallback<FriendGift>() {
                    @Override
                    public void onSuccess(FriendGift giftInfo) {
                        hideLoading();
                        FriendGiftDialog dialog = FriendGiftDialog.create(getContext(), "12007");
                        dialog.showGift(joinSource, getRoomId(), user.getAccid(), user.getHeadImg(), giftInfo);
                        dialog.show();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        MessageToast.showMessage(desc);
                        hideLoading();
                    }
                });
            }
        } else {
            heartbeatBombView.setVisibility(GONE);
            heartbeatBombView.stopAnimation(true);
            float scale = ((float) currHeart / totalHeart) * 100f;
            if (scale > 0) {
                heartbeatView.setAlpha(1f);
                heartbeatView.setProgress((int) scale);
                heartbeatView.start();
            } else {
                heartbeatView.setAlpha(0f);
            }
        }
    }

    /**
     * Clicks on seats without a user are ignored; each child id maps to one action, and the gift
     * action also needs roomBridge to be set.
     */
    @Override
    public void onSeatChildClick(View view, int position, Seat seat) {
        SeatUser user = seat.getUser();
        if (user == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_seat_gift:
                if (roomBridge != null) {
                    EventTracker.track("100000028", getMaterialId());
                    roomBridge.openGift(user);
                }
                break;
            case R.id.iv_seat_cp:
                handleCpSeat(user);
                break;
            case R.id.iv_seat_rise_cp:
                openUserH5(user);
                EventTracker.track("100000338");
                break;
            case R.id.iv_down_seat:
                showSeatUserMenu(user);
                break;
            case R.id.iv_seat_friend:
                showFriendGiftDialog(user, "12000");
                break;
        }
    }

    /**
     * Constant material id sent with the gift click event.
     */
    private String getMaterialId() {
        return "1";
    }

    /**
     * Resets the task layer if it was found, stops both animations and drops pending heartbeat
     * messages, so no report fires after release.
     */
    @Override
    public void releaseSeats() {
        super.releaseSeats();
        if (compereTaskLayer != null) {
            compereTaskLayer.reset();
        }
        heartbeatLightView.stopAnimation();
        heartbeatBombView.stopAnimation();
        handler.removeCallbacksAndMessages(null);
    }
}
