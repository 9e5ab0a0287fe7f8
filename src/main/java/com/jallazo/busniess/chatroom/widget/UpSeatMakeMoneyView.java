/*
 * A chat-room widget that shows one of two faces, chosen from the room type, the user's seat and
 * account state, and a red-packet status held in LiveInfo. One face is a take-a-seat prompt that
 * posts a seat request when tapped. The other is a ring button that opens an H5 page. setData
 * stores the room and calls refreshState, which picks the face and sets redPacketActive.
 * startRedPacket only does anything after that flag is true, and it starts a main-thread Handler
 * timer that redraws the ring and polls the room status through RoomApi on every third tick.
 * reset, stopAnimation and onCardUsed clear the timer or its counters and re-render.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

public class UpSeatMakeMoneyView extends RelativeLayout {

    private ImageView firstImage, circleImage;
    private SVGAImageView svgMoney;
    private RelativeLayout tipsLayout;
    private SVGAImageView svgAnim;
    private TextView tipsText;
    private int messageId = 0;  //定时器的消息id
    private RelativeLayout seatTipsLayout;
    private TextView seatDescText;
    private FrameLayout ringContainer;
    private RingAnimalView ringView;
    private final String empty = "";
    private ImageView bgImage;
    private TextView moneyDescText;
    private LiveInfo liveInfo;
    /**
     * Period of the timer in milliseconds. Each tick that stays in the cooldown window re-posts
     * itself with this delay, so ticks arrive about every 20 s.
     */
    private final int delayMillis = 20000;
    /**
     * elapsedRealtime stamp refreshed by each startRedPacket call. onCardUsed sets it to 0, which
     * normally makes isWithinCooldown false on the next tick.
     */
    private long lastClickTime;
    /**
     * Ticks counted since the last status poll. It wraps to 0 when it reaches maxCount.
     */
    private int counter;
    private final  int  maxCount = 3;
    /**
     * Set only by refreshState, to true only in the default room branch when the user is eligible
     * and the packet status check fails. It gates startRedPacket.
     */
    private boolean redPacketActive;

    /**
     * True while less than 10 s have passed since the last startRedPacket call. Because a tick
     * fires 20 s after posting, only a later call can keep this true at tick time.
     */
    private boolean isWithinCooldown() {
        return SystemClock.elapsedRealtime() - lastClickTime < 10000;
    }

    /**
     * Does nothing unless refreshState enabled the red packet. When enabled, it always refreshes
     * the cooldown stamp, even when a tick is already pending.
     */
    public void startRedPacket() {
        if (redPacketActive) {
            lastClickTime = SystemClock.elapsedRealtime();
            // A pending tick means the loop is already running. Returning here only extends the
            // cooldown, so repeated calls neither stack ticks nor restart the ring.
            if (handler.hasMessages(messageId)){
                return;
            }
            // Clears the queue first so exactly one tick is pending after the post below.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(messageId, delayMillis);
            startRingAnimation();
            EventTracker.trackExposure("", getMaterialid());
        }
    }

    /**
     * Switches the circle to its active drawable and shows the first-image badge or nothing,
     * depending on isSelfUpSeat. Then it restarts the ring progress animation. Both listener
     * callbacks are empty, so the animation ending triggers nothing.
     */
    private void startRingAnimation() {
        circleImage.setImageResource(R.drawable.circle_redpacket_bg);
        if (isSelfUpSeat()) {
            tipsLayout.setVisibility(View.INVISIBLE);
            firstImage.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.INVISIBLE);
            firstImage.setVisibility(View.GONE);
        }
        ringView.setVisibility(View.VISIBLE);
        // The second argument equals delayMillis (20 s). The first is three times that, matching
        // the maxCount ticks between polls.
        ringView.animateProgress(60 * 1000F, 20 * 1000F, new  AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //no op
            }
        });
    }

    /**
     * Bound to the main looper, so every tick runs on the UI thread and may touch the views
     * directly. Each tick either re-posts itself or ends the loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the hosting Activity is no longer valid, the tick returns without re-posting,
            // which silently ends the loop.
            if (getContext() instanceof Activity){
                if (ActivityUtils.isActivityInvalid((Activity) getContext())){
                    return;
                }
            }
            // Leaving the seat, or having no room, re-renders the view and cancels all pending
            // ticks.
            if (liveInfo == null || !LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                refreshState();
                handler.removeCallbacksAndMessages(null);
                return;
            }
            counter ++;
            // 每 maxCount 次定时回调查询一次红包状态
            if (counter == maxCount){
                counter = 0;
                requestRedPacketStatus();
                // Cancelling and zeroing the ring here lets the cooldown branch below restart it
                // from 0 at the start of a new poll cycle.
                ringView.cancelAnimation();
                ringView.setProgress(0f);
            }
            // Example: a start at t=0 posts a tick for t=20 s. A second call at t=15 s only
            // updates the stamp. At t=20 s, 5 s is under 10 s, so the ring restarts and the next
            // tick is set for t=40 s. With no call after t=10 s, the else branch runs instead.
            if (isWithinCooldown()) {
                startRingAnimation();
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(messageId, delayMillis);
            } else {
                // Cooldown expired: switch back to the idle look, hide the ring and stop the
                // timer. Only a new startRedPacket call restarts the loop.
                tipsLayout.getLayoutParams().width = DimenUtils.dp2px(104);
                tipsText.setText(empty);
                circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                if (isSelfUpSeat()) {
                    tipsLayout.setVisibility(View.INVISIBLE);
                    firstImage.setVisibility(View.VISIBLE);
                } else {
                    tipsLayout.setVisibility(View.VISIBLE);
                    firstImage.setVisibility(View.GONE);
                }
                ringView.setVisibility(INVISIBLE);
                handler.removeCallbacksAndMessages(null);
                h.b(svgAnim, empty);
            }
        }
    };

    public UpSeatMakeMoneyView(Context context) {
        super(context);
        initView();
    }

    public UpSeatMakeMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this view and binds all child views. Clipping is turned off so
     * children may draw outside the bounds. Both constructors call this, so the fields are never
     * null after construction.
     */
    private void initView() {
        inflate(getContext(), R.layout.up_seat_make_money_view, this);
        setClipChildren(false);
        setClipToPadding(false);
        firstImage = findViewById(R.id.im_up_seat_first);
        circleImage = findViewById(R.id.im_circle_img);
        svgMoney = findViewById(R.id.svg_anim_money);
        tipsLayout = findViewById(R.id.rl_tips);
        svgAnim = findViewById(R.id.svg_anim);
        tipsText = findViewById(com.m7.imkfsdk.R.id.tv_tips);
        seatTipsLayout = findViewById(R.id.rl_up_seat_tips);
        seatDescText = findViewById(R.id.tv_seat_desc);
        ringContainer = findViewById(R.id.fr_ring);
        ringView = findViewById(R.id.ring_view);
        bgImage = findViewById(R.id.im_bg);
        moneyDescText = findViewById(R.id.tv_money_dsc);
        seatTipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils throttles rapid taps; a rejected tap does neither the tracking nor
                // the event post.
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                // Tracking runs before the seat request is posted on the event bus with a fresh
                // UpSeatInfo that asks for a toast.
                onSeatClicked();
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(true);
                upSeatInfo.setSource("");
                upSeatInfo.setWheatType("");
                EventBus.getInstance().postEvent(31, upSeatInfo);
            }
        });
        ringContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false in a boolean preference, then opens the make-money H5 page and
                // records the click.
                WocPrefs.putBoolean("", Boolean.valueOf(false));
                H5Navigator.openH5(getContext(), ApiUrls.MAKE_MONEY_PAGE_URL);
                EventTracker.trackClick("", getMaterialid());
                // When the first-image badge was showing, the view is re-rendered right away so it
                // reflects the preference just written.
                if (firstImage.getVisibility() == View.VISIBLE){
                    refreshState();
                }
            }
        });
    }

    /**
     * Entry point: stores the room and renders it. Call this before startRedPacket, because only
     * refreshState can turn redPacketActive on.
     */
    public void setData(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        refreshState();
    }

    /**
     * Returns false without a room. Otherwise it requires the account to be outside the CP
     * whitelist and its user key to equal the fixed key compared here.
     */
    private boolean isUserEligible() {
        if (liveInfo == null) {
            return false;
        }
        boolean isEligible = !AccountManager.getInstance(getContext()).getUserConfig().isCpWhiteList() && TextUtils.equals("", AccountManager.getInstance(getContext()).getUserKey());
        return isEligible;

    }

    /**
     * True only when a boolean preference (default true) holds and the user is on a seat in this
     * room. It decides whether firstImage or tipsLayout is shown.
     */
    public boolean isSelfUpSeat() {
        if (liveInfo == null) {
            return false;
        }
        boolean isSelfUpSeat = WocPrefs.getBoolean("", Boolean.valueOf(true)) && LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId());
        return isSelfUpSeat;
    }


    /**
     * Picks one tracking call from a chain: room type first (custom, group, dating), then account
     * state, then card count, then the packet status. The first match wins, so reordering the
     * checks changes which event is sent.
     */
    public void onSeatClicked() {
        if (liveInfo == null) {
            return;
        }
        if (LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
            EventTracker.trackClick("");
        } else if (LiveRoomManager.getInstance().isGroupLive(liveInfo.getId())) {
            EventTracker.trackClick("");
        } else if (LiveRoomManager.getInstance().isDatingLive(liveInfo.getId())) {
            EventTracker.trackClick("");
        } else if (AccountManager.getInstance(getContext()).getUserConfig().isCpWhiteList() && TextUtils.equals("", AccountManager.getInstance(getContext()).getUserKey())) {
            EventTracker.trackClick("", getMaterialid());
        } else if (TextUtils.equals("", AccountManager.getInstance(getContext()).getUserKey())) {
            if (liveInfo.getUpMikeCardNum() > 0) {
                EventTracker.trackClick("", getMaterialid());
            } else {
                EventTracker.trackClick("", getMaterialid());
            }
        } else if (TextUtils.equals("", liveInfo.getRedPackageStatus())) {
            EventTracker.trackClick("", getMaterialid());
        } else {
            EventTracker.trackClick("", getMaterialid());
        }
    }

    private String getMaterialid() {
        if (liveInfo == null) {
            return "";
        }
        if (liveInfo.getSubLiveType() == 1) {
            return "";
        }
        return "";
    }

    /**
     * Chooses which face to show, in order. Room kinds that never show the widget hide it and
     * return early. Subtype 7 or mode-12, group and dating or mode-13 rooms show only the seat
     * prompt to users who are not seated. All other rooms fall through to the red-packet logic.
     * Every branch that shows the ring sets redPacketActive to true; the others set it false or
     * leave it unchanged.
     */
    private void refreshState() {
        if (liveInfo == null) {
            return;
        }
        if (LiveRoomManager.getInstance().isKtvLive(liveInfo.getId())){
            setVisibility(View.GONE);
            return;
        }
        if (LiveRoomManager.getInstance().isType1Sub6Live(liveInfo.getId())){
            setVisibility(View.GONE);
            return;
        }
        // SeatMapper turns live type and sub type into one code. Codes 8, 14 and 9 hide the whole
        // widget.
        int subType = SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType());
        if (subType == 8){
            setVisibility(View.GONE);
            return;
        }
        if (subType == 14){
            setVisibility(View.GONE);
            return;
        }
        if (subType == 9){
            setVisibility(View.GONE);
            return;
        }
        // Seated users get no widget here. Unseated users get the seat prompt with the KTV
        // background, and only the non-mode-12 case records an exposure.
        if (subType == 7 || LiveRoomManager.getInstance().isMode12Live(liveInfo.getId())) {
            redPacketActive = false;
            if (LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                setVisibility(View.GONE);
            } else {
                firstImage.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                seatTipsLayout.setVisibility(View.VISIBLE);
                ringContainer.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);
                moneyDescText.setVisibility(View.GONE);
                bgImage.setImageResource(R.drawable.ic_ktv_upper_seat);
                redPacketActive = false;
                seatDescText.setTextSize(9);
                if (LiveRoomManager.getInstance().isMode12Live(liveInfo.getId())) {
                    seatDescText.setText("");
                } else {
                    seatDescText.setText("");
                    EventTracker.trackExposure("");
                }
                seatDescText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else if (LiveRoomManager.getInstance().isGroupLive(liveInfo.getId())) {
            // Group rooms behave like the branch above but use the CP background and always record
            // an exposure.
            seatDescText.setTextColor(Color.parseColor("#FFFFFF"));
            redPacketActive = false;
            if (LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                setVisibility(View.GONE);
            } else {
                firstImage.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                seatTipsLayout.setVisibility(View.VISIBLE);
                ringContainer.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);
                moneyDescText.setVisibility(View.GONE);
                seatDescText.setTextSize(9);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                redPacketActive = false;
                EventTracker.trackExposure("", getMaterialid());
            }
        } else if (LiveRoomManager.getInstance().isDatingLive(liveInfo.getId()) || LiveRoomManager.getInstance().isMode13Live(liveInfo.getId())) {
            // A mode-13 room that already carries game info is hidden even for unseated users.
            seatDescText.setTextColor(Color.parseColor("#FFFFFF"));
            redPacketActive = false;
            if (LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                setVisibility(View.GONE);
            }else if (LiveRoomManager.getInstance().isMode13Live(liveInfo.getId()) && liveInfo.getNewRoomGameInfo() != null){
                setVisibility(View.GONE);
            }else {
                firstImage.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                seatTipsLayout.setVisibility(View.VISIBLE);
                ringContainer.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);
                moneyDescText.setVisibility(View.GONE);
                seatDescText.setTextSize(9);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                redPacketActive = false;
                if (LiveRoomManager.getInstance().isDatingLive(liveInfo.getId())) {
                    EventTracker.trackExposure("", getMaterialid());
                }

            }
        } else {
            // Default rooms. A seated user sees the ring only when eligible and the packet status
            // differs from the fixed value compared. Unseated users see the reward-off prompt, the
            // account-specific prompts, or the ring with an optional notify bubble.
            seatDescText.setTextColor(Color.parseColor("#FFFFFF"));
            if (LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                //自己已在麦上
                if (isUserEligible()) {
                    // A status equal to the compared value hides the widget and disables the
                    // packet. Any other status shows the ring with the idle circle drawable.
                    if (TextUtils.equals("", liveInfo.getRedPackageStatus())) {
                        redPacketActive = false;
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                        redPacketActive = true;
                        if (isSelfUpSeat()) {
                            tipsLayout.setVisibility(View.INVISIBLE);
                            firstImage.setVisibility(View.VISIBLE);
                        } else {
                            tipsLayout.setVisibility(View.VISIBLE);
                            firstImage.setVisibility(View.GONE);
                        }
                        moneyDescText.setVisibility(View.GONE);
                        seatDescText.setText(liveInfo.getIconText());
                        // The tip bubble is 104 dp wide here. The unseated notify case below uses
                        // 120 dp.
                        tipsLayout.getLayoutParams().width = DimenUtils.dp2px(104);
                        tipsText.setText(empty);
                        h.b(svgAnim, empty);
                        seatTipsLayout.setVisibility(View.GONE);
                        ringContainer.setVisibility(View.VISIBLE);
                        circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                    }
                } else {
                    redPacketActive = false;
                    setVisibility(View.GONE);
                }
            } else {

                // Either PollingHelper flag replaces the offer with the plain seat prompt at the
                // smaller text size, and the packet is disabled.
                if (PollingHelper.isRewardDisabled() || PollingHelper.isRewardPaused()) {
                    firstImage.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                    seatTipsLayout.setVisibility(View.VISIBLE);
                    ringContainer.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.INVISIBLE);
                    bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                    seatDescText.setTextSize(8);
                    seatDescText.setText("");
                    moneyDescText.setText("");
                    EventTracker.trackExposure("", getMaterialid());
                    redPacketActive = false;
                } else {
                    firstImage.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                    seatTipsLayout.setVisibility(View.VISIBLE);
                    ringContainer.setVisibility(View.GONE);
                    String userKey = AccountManager.getInstance(getContext()).getUserKey();
                    // The whitelist check comes before the plain key check, so a whitelisted
                    // account matching the key never reaches the gold-count text.
                    if (AccountManager.getInstance(getContext()).getUserConfig().isCpWhiteList() && TextUtils.equals("", userKey)) {
                        tipsLayout.setVisibility(View.INVISIBLE);
                        moneyDescText.setVisibility(View.GONE);
                        seatDescText.setTextSize(9);
                        seatDescText.setText("");
                        bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                        redPacketActive = false;
                        EventTracker.trackExposure("", getMaterialid());
                    } else if (TextUtils.equals("", userKey)) {
                        tipsLayout.setVisibility(View.INVISIBLE);
                        bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                        seatDescText.setTextSize(8);
                        seatDescText.setText("");
                        if (liveInfo.getUpMikeCardNum() > 0) {
                            moneyDescText.setText("");
                            EventTracker.trackExposure("", getMaterialid());
                        } else {
                            // With no seat cards left, the gold count is spliced between two fixed
                            // strings. Example: a count of 50 renders the prefix, then "50", then
                            // the suffix.
                            moneyDescText.setText("" + liveInfo.getUpMikeGoldNum() + "");
                            EventTracker.trackExposure("", getMaterialid());
                        }
                        redPacketActive = false;
                    } else {
                        // An ineligible account in this branch hides the widget and leaves
                        // redPacketActive unchanged from earlier renders.
                        if (isUserEligible()) {
                            if (TextUtils.equals("", liveInfo.getRedPackageStatus())) {
                                tipsLayout.setVisibility(View.INVISIBLE);
                                moneyDescText.setVisibility(View.GONE);
                                seatDescText.setTextSize(9);
                                seatDescText.setText("");
                                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                                redPacketActive = false;
                                EventTracker.trackExposure("", getMaterialid());
                            } else {
                                redPacketActive = true;
                                tipsLayout.setVisibility(View.VISIBLE);
                                moneyDescText.setVisibility(View.GONE);
                                seatDescText.setText(liveInfo.getIconText());
                                // An empty notify text keeps the bubble hidden. Otherwise the
                                // bubble widens to 120 dp and shows the text.
                                if (TextUtils.isEmpty(liveInfo.getIconNotify())) {
                                    tipsLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    tipsLayout.getLayoutParams().width = DimenUtils.dp2px(120);
                                    tipsText.setText(liveInfo.getIconNotify());
                                    h.b(svgAnim, empty);
                                    circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                                }
                                bgImage.setImageResource(R.drawable.up_seat_tips_bg);
                                EventTracker.trackExposure("", getMaterialid());
                            }
                        } else {
                            setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Consumes one seat card. It clears the cooldown and the tick counter and re-renders. Example:
     * a count of 1 becomes 0, so the next render takes the gold-count path of the
     * greater-than-zero check.
     */
    public void onCardUsed() {
        lastClickTime = 0;
        counter = 0;
        if (liveInfo != null) {
            liveInfo.setUpMikeCardNum(liveInfo.getUpMikeCardNum() - 1);
        }
        refreshState();
    }

    /**
     * Zeroes the counter and the ring, cancels all ticks and re-renders. redPacketActive is
     * recomputed, so a later startRedPacket may begin a fresh cycle.
     */
    public void reset() {
        counter = 0;
        ringView.setProgress(0f);
        ringView.setVisibility(View.INVISIBLE);
        ringView.cancelAnimation();
        handler.removeCallbacksAndMessages(null);
        refreshState();
    }

    /**
     * Called from the timer on every third tick. It asks RoomApi for the room status and reacts to
     * the returned string. A network error is ignored, and the timer keeps its own schedule.
     */
    private void requestRedPacketStatus() {
        if (liveInfo == null) {
            return;
        }
        RoomApi.fetchRoomStatus(liveInfo.getId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Branches compare the result against fixed values; the first match wins. The
                // first branch stops the timer, stores the new status, re-renders and cancels the
                // ring.
                if (TextUtils.equals(s, "")) {
                    if (liveInfo != null) {
                        handler.removeCallbacksAndMessages(null);
                        liveInfo.setRedPackageStatus("");
                        refreshState();
                        ringView.cancelAnimation();
                    }
                } else if (TextUtils.equals(s, "")) {
                    // Updates the stored status and notify text before playing the money
                    // animation, so the next refreshState sees the new values.
                    if (liveInfo != null) {
                        liveInfo.setRedPackageStatus("");
                        liveInfo.setIconNotify("");
                    }
                    h.a(svgMoney, "", new com.SvgaPlayCallback() {

                        @Override
                        public void onStart() {
                            // The circle is hidden while the money animation plays and shown again
                            // when it finishes, so the two never appear together.
                            svgMoney.setVisibility(VISIBLE);
                            circleImage.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            svgMoney.setVisibility(INVISIBLE);
                            circleImage.setVisibility(VISIBLE);
                        }
                    });
                } else if (TextUtils.equals(s, "")) {
                    h.a(svgMoney, "", new com.SvgaPlayCallback() {

                        @Override
                        public void onStart() {
                            svgMoney.setVisibility(VISIBLE);
                            circleImage.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            svgMoney.setVisibility(INVISIBLE);
                            circleImage.setVisibility(VISIBLE);
                        }
                    });
                }
            }

            // Errors are swallowed; the stored status stays unchanged until a later poll succeeds.
            @Override
            public void onError(int i, String s) {
                //empty
            }
        });
    }

    /**
     * Stops the ring and every pending tick but leaves redPacketActive and the counters unchanged,
     * so a later startRedPacket can restart the loop.
     */
    public void stopAnimation() {
        ringView.cancelAnimation();
        handler.removeCallbacksAndMessages(null);
    }

}
