/*
 * Shows one gift notification row and drives its combo count and luck animations on the main
 * thread. bindGift fills the sender name, description, avatar and icon from a GiftMessageBean, and
 * show makes the row visible. The combo advances each time handleMessage receives
 * MSG_TICK_GIFT_COUNT, which triggerNextCombo sends at once or a TickRunnable sends as it reposts
 * itself every 260 ms. setGiftCount raises giftCount while combo trails behind it, so
 * hasPendingCombo tells whether a tick is still owed. For level "2" gifts the ticks also drain the
 * message's luck queue one entry at a time; once it is empty a dismissal is posted, and
 * notifyGiftFinished reports the end to the GiftStateListener.
 */
package com.jallazo.busniess.gift.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gift.listener.GiftAnimation;
import com.jallazo.busniess.gift.listener.GiftLuckAnimationListener;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

/**
 * Small gift ticker combining gift artwork, combo number ticker and luck animations.
 */
public class SmallGiftView extends RelativeLayout implements Handler.Callback {

    /** Listener notified when the gift display finishes. */
    public interface GiftStateListener {
        void onGiftEnd(SmallGiftView giftView);

        void onGiftStart(SmallGiftView giftView);
    }

    private static final int MSG_TICK_GIFT_COUNT = 1;
    /**
     * Delays in milliseconds: 1500 before an idle row is dismissed, 2000 for scheduleFinish, and
     * 260 between combo ticks.
     */
    private static final long PENDING_FINISH_DELAY_MS = 1500L;
    private static final long FINISH_DELAY_MS = 2000L;
    private static final long COMBO_TICK_INTERVAL_MS = 260L;

    private ImageView xImageView;
    private ImageView giftIconView;
    private TextView nickNameView;
    private TextView describeView;
    private ImageView avatarView;
    private NumberTickerView comboTicker;
    private SVGAImageView bgSvgaView;
    private SmallTimesView smallTimesView;
    private BigTimesView bigTimesView;
    private GiftLuckAnimationListener luckAnimationListener;

    /**
     * Both handlers run on the main looper with this view as callback. mainHandler carries the
     * tick message and the dismissal runnable, while delayHandler carries only the repeating tick
     * runnable.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    private final Handler delayHandler = new Handler(Looper.getMainLooper(), this);
    private final Runnable tickRunnable = new TickRunnable();
    private final Runnable dismissRunnable = new DismissRunnable();

    private GiftMessageBean giftMessage;
    private GiftAnimation giftAnimation;
    private GiftStateListener animationListener;

    /**
     * Total gifts of this combo so far. combo is the count already shown, and ticks continue while
     * giftCount exceeds it.
     */
    private int giftCount;
    private int combo;
    /**
     * Size of the most recent batch added; a batch above 9 changes the second argument
     * setGiftCombo passes to the ticker.
     */
    private int currentGiftCount = 1;
    /**
     * Luck multiplier and reward summed since the last getSendGiftInfo call, which reports and
     * then clears them.
     */
    private int luckTimes;
    private int luckReward;
    private int[] numberTimesResIds;

    private boolean shown;
    private boolean dismissAnimIng;
    private boolean hadSendIMMessage;
    private boolean smallLuckPlaying;
    private boolean luckPlaying;
    private boolean animationFinished = true;
    private boolean free = true;

    /**
     * Count reported by getSendGiftInfo when positive. bindGift starts it at the message count, or
     * at zero when the gift comes from a banner, and setGiftCount adds every batch.
     */
    private int pendingGiftCount;

    public SmallGiftView(Context context) {
        this(context, null);
    }

    public SmallGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /** Toggles whether the view is in the dismiss animation. */
    public void setDismissAnimIng(boolean dismissAnimIng) {
        this.dismissAnimIng = dismissAnimIng;
    }

    /** Returns true while the dismiss animation is running. */
    public boolean isDismissAnimIng() {
        return dismissAnimIng;
    }

    /** Indicates whether an IM message has already been sent for this gift. */
    public boolean isHadSendIMMessage() {
        return hadSendIMMessage;
    }

    /** Marks if an IM message has been sent so we do not duplicate it. */
    public void setHadSendIMMessage(boolean hadSendIMMessage) {
        this.hadSendIMMessage = hadSendIMMessage;
    }

    /** Sets whether the view is currently free for reuse. */
    public void setFree(boolean free) {
        this.free = free;
    }

    private boolean isFree() {
        return free;
    }

    private void initView(Context context) {
        inflate(context, R.layout.small_gift_show_view, this);
        setPaddingRelative(DimenUtils.dp2px(10), 0, 0, 0);
        xImageView = findViewById(R.id.ivImageX);
        giftIconView = findViewById(R.id.ivGift);
        avatarView = findViewById(R.id.ivAvatar);
        nickNameView = findViewById(R.id.tvNickName);
        describeView = findViewById(R.id.tvGiftDescribe);
        comboTicker = findViewById(R.id.giftCaromLayout);
        bgSvgaView = findViewById(R.id.viewSmallGiftBg);
        smallTimesView = findViewById(R.id.small_times_view);
        bigTimesView = findViewById(R.id.big_times_view);
        setClipChildren(false);
        setClipToPadding(false);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Immediately sets the view's alpha to zero through an animator. */
    public void animateAlphaOut() {
        // Start delay and duration are both zero, so the fade completes as soon as the animator
        // starts.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);
        alphaAnimator.setStartDelay(0);
        alphaAnimator.setDuration(0);
        alphaAnimator.start();
    }

    /** Resets internal state and hides the view. */
    public void hideAndReset() {
        setDismissAnimIng(false);
        // resetState leaves giftMessage in place, so isHighLevelGift below still reflects the gift
        // just shown.
        resetState();
        resetLuckCounters();
        clearTicker();
        xImageView.setAlpha(0);
        if (isHighLevelGift()) {
            resetLuckAnimation();
        }
        setVisibility(INVISIBLE);
    }

    /**
     * Binds gift data to the ticker.
     */
    public boolean bindGift(GiftMessageBean giftMessage, boolean fromBanner) {
        // The row is marked busy before validation, so it stays non-free even when false is
        // returned for a missing message or entity.
        setFree(false);
        if (giftMessage == null || giftMessage.getGiftEntity() == null) {
            return false;
        }
        luckTimes = giftMessage.getGiftLuckTimes();
        luckReward = giftMessage.getGiftLuckReward();
        this.giftMessage = giftMessage;
        giftCount = giftMessage.getGiftCount();
        currentGiftCount = giftCount;
        // Example: a count of 3 not from a banner makes pendingGiftCount 3. From a banner it
        // starts at 0, and only later setGiftCount batches are counted.
        pendingGiftCount = fromBanner ? 0 : giftCount;
        // The name is replaced only when non-empty; otherwise the previous text remains.
        if (!TextUtils.isEmpty(giftMessage.getSendUserInfo().nickName)) {
            nickNameView.setText(giftMessage.getSendUserInfo().nickName);
        }
        GiftEntity giftEntity = this.giftMessage.getGiftEntity();
        // For these two sources the description depends on whether the receiver's hint matches the
        // current user's invite code. For all other sources it depends on whether the sender's
        // invite code does.
        if (GiftTypes.isTypeTwo(this.giftMessage.getGiftSource())
                || GiftTypes.isTypeThree(this.giftMessage.getGiftSource())) {
            String nickName;
            if (isSelfInviteCode(giftMessage.getReceiveUserInfo().hint)) {
                nickName = ResourceUtils.getString(R.string.gift_str_receive_self, giftMessage.getGiftEntity().getGiftName());
            } else {
                nickName = ResourceUtils.getString(R.string.gift_str_sender_why, giftMessage.getReceiveUserInfo().extra, giftMessage.getGiftEntity().getGiftName());
            }
            describeView.setText(nickName);
        } else {
            boolean isSender = isSelfInviteCode(giftMessage.getSendUserInfo().inviteCode);
            describeView.setText(ResourceUtils.getString(isSender ? R.string.gift_str_from : R.string.gift_str_to, giftEntity.getGiftName()));
        }
        ImageUtils.loadImageNoCache(getContext(), avatarView, giftMessage.getSendUserInfo().headImage);

        // A gift without its own static icon falls back to the URL from GiftHelper.
        if (!StringUtils.isEmpty(this.giftMessage.getGiftEntity().getStaticIcon())) {
            ImageUtils.loadImageFitCenter(getContext(), giftIconView, this.giftMessage.getGiftEntity().getStaticIcon());
        } else {
            String giftIconUrl = GiftHelper.getStaticIconOf(this.giftMessage.getGiftEntity());
            ImageUtils.loadImageFitCenter(getContext(), giftIconView, giftIconUrl);
        }
        return true;
    }

    /** Starts either the lightweight or large luck animation. */
    private void playLuckAnimation(final int times) {
        // Any running big animation is stopped first, and a count of zero or less does only that.
        // Counts below 500 use the small times view and counts of 500 and above the big one.
        // luckPlaying stays true until the chosen view reports its end.
        resetLuckAnimation();
        if (times <= 0) {
            return;
        }
        luckPlaying = true;
        if (times < 500) {
            // Only the small branch is guarded; exceptions here are printed and not rethrown.
            try {
                h.b(bgSvgaView, "gift_small_high_bg.svga");
                smallLuckPlaying = true;
                smallTimesView.setOnSmallTimesAnimListener(new SmallTimesView.AnimEndListener() {
                    @Override
                    public void onEnd() {
                        // Both flags are cleared before playLuckOrWait, so the next queued count
                        // can start and the small view can be hidden.
                        luckPlaying = false;
                        smallLuckPlaying = false;
                        h.b(bgSvgaView, "gift_small_bg.svga");
                        playLuckOrWait();
                    }
                });
                smallTimesView.playTimes(times);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            h.b(bgSvgaView, "gift_small_high_bg.svga");
            bigTimesView.setOnBigTimesAnimListener(new BigTimesView.AnimListener() {
                private boolean luckNotified;

                @Override
                public void onEnd() {
                    endBigLuck();
                    playLuckOrWait();
                }

                @Override
                public void onProgress(int frame, double progress) {
                    // The listener is told at most once per animation, at the first progress
                    // callback from frame 5 on, and only when the current user sent the gift.
                    if (!luckNotified && frame >= 5 && isSelfAccId(getSender()) && luckAnimationListener != null) {
                        luckNotified = true;
                        luckAnimationListener.onLuckAnimation(times);
                    }
                }
            });
            bigTimesView.playTimes(times);
        }
    }

    /** Starts the next luck cycle if pending, otherwise waits for dismissal. */
    private void playLuckOrWait() {
        // Each end of a luck animation polls again, so queued counts play back to back; an empty
        // queue posts the dismissal instead.
        int nextLuck = getGiftLuckTimes();
        if (nextLuck > 0) {
            playLuckAnimation(nextLuck);
        } else {
            scheduleDismiss();
            if (isHighLevelGift() && !smallLuckPlaying) {
                smallTimesView.setAlpha(0f);
            }
        }
    }

    /** Schedules the dismissal after a delay. */
    private void scheduleDismiss() {
        postDismiss(PENDING_FINISH_DELAY_MS);
    }

    /** Queues a dismissal runnable on the main handler. */
    private void postDismiss(long targetTime) {
        // Runs notifyGiftFinished after the delay unless cancelPending removes it first, as every
        // combo tick does.
        mainHandler.postDelayed(dismissRunnable, targetTime);
    }

    /** Stops the luck animations and hides the small times view. */
    private void resetLuckAnimation() {
        // luckPlaying is left as it is; only the animation end callbacks clear it.
        bigTimesView.stop();
        smallLuckPlaying = false;
        smallTimesView.setAlpha(0f);
    }

    /** Ends the big luck animation. */
    private void endBigLuck() {
        luckPlaying = false;
        bigTimesView.stop();
    }

    private boolean isSelfInviteCode(String inviteCode) {
        return TextUtils.equals(inviteCode, UserSession.getInviteCode());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Example: giftCount 5 makes combo jump straight to 5, while with giftCount 1 combo rises
        // by one per message. cancelPending then drops the tick loop and any queued dismissal, so
        // a combo that arrives during the idle wait keeps the row open. This method reposts only
        // the dismissal, and only through playLuckOrWait for level "2" gifts not already playing
        // luck.
        if (msg.what == MSG_TICK_GIFT_COUNT) {
            if (giftCount > 1) {
                combo = giftCount;
            } else {
                combo++;
            }
            setGiftCombo(combo);
            playComboAnimation(false);
            cancelPending();
            if (isHighLevelGift() && !luckPlaying) {
                playLuckOrWait();
            }
        }
        return true;
    }

    /** Polls the luck gift queue for the next luck count. */
    private int getGiftLuckTimes() {
        if (giftMessage != null) {
            // poll removes the head, so each queued count is played once; an empty queue or no
            // bound message yields 0.
            Integer quueTimes = giftMessage.getLuckGiftQueue().poll();
            if (quueTimes != null) {
                return quueTimes;
            }
        }
        return 0;
    }

    public String getCurrentSenderInviteCode() {
        return giftMessage != null ? giftMessage.getSendUserInfo().inviteCode : null;
    }

    public String getCurrentReceiverInviteCode() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().hint : null;
    }

    /** Sets the combo label. */
    public void setGiftCombo(int combo) {
        // The second argument is true when the latest batch was larger than 9.
        comboTicker.setNumber(combo, getCurrentGiftCount() > 9);
    }

    /** Clears the combo ticker. */
    private void clearTicker() {
        comboTicker.clear();
    }

    /** Lazily loads the luck number image resources. */
    public int[] getGiftNumberTimesResIds() {
        // Reloads when the cached array is missing or empty.
        if (numberTimesResIds == null || numberTimesResIds.length == 0) {
            numberTimesResIds = ResourceUtils.getIntArray(R.array.number_luck_images);
        }
        return numberTimesResIds;
    }

    /** Notifies listeners that the gift display is over. */
    private void notifyGiftFinished() {
        // Pending ticks and dismissals are cancelled first; the listener then gets onGiftStart
        // followed by onGiftEnd.
        cancelPending();
        if (animationListener != null) {
            animationListener.onGiftStart(this);
            animationListener.onGiftEnd(this);
        }
    }

    /** Cancels pending tick and dismissal callbacks. */
    private void cancelPending() {
        // Clears everything on delayHandler, which stops the tick loop, but only the dismissal
        // runnable on mainHandler, so an already queued tick message is still delivered.
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(dismissRunnable);
    }

    public void setOnGiftLuckAnimationListener(GiftLuckAnimationListener listener) {
        this.luckAnimationListener = listener;
    }

    public GiftLuckAnimationListener getGiftLuckAnimationListener() {
        return this.luckAnimationListener;
    }

    public void setGiftAnimationListener(GiftStateListener listener) {
        this.animationListener = listener;
    }

    /** True while the ticker is visible. */
    public boolean isShowing() {
        // All three must hold: show was called, the row is not marked free, and it is not
        // INVISIBLE.
        return shown && !isFree() && getVisibility() != INVISIBLE;
    }

    public void setCurrentAnimationEnd(boolean end) {
        this.animationFinished = end;
    }

    public String getCurrentSenderAccId() {
        return giftMessage != null ? giftMessage.getSendUserInfo().accid : null;
    }

    public String getCurrentReceiverAccId() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().text : null;
    }

    public String getCurrentGiftId() {
        return giftMessage != null ? giftMessage.getGiftId() : null;
    }

    public synchronized void setGiftCount(int currentGiftCount) {
        // Requires a bound message. Example: after binding 1 gift, setGiftCount(3) makes giftCount
        // 4 in the view and in the message, pendingGiftCount 1 + 3 = 4, and currentGiftCount 3.
        this.currentGiftCount = currentGiftCount;
        giftCount += currentGiftCount;
        giftMessage.setGiftCount(giftCount);
        pendingGiftCount += this.currentGiftCount;
    }

    public synchronized void addLuckTimes(int luckTimes, int luckReward) {
        // The message keeps only the latest values while the view sums them: adding (2, 10) then
        // (3, 5) leaves the message at 3 and 5 and the view at 5 and 15.
        giftMessage.setGiftLuckTimes(luckTimes);
        giftMessage.setGiftLuckReward(luckReward);
        this.luckTimes += luckTimes;
        this.luckReward += luckReward;
    }

    public int getCombo() {
        return combo;
    }

    public int getCurrentGiftCount() {
        return currentGiftCount;
    }

    public static boolean isSelfAccId(String sender) {
        return TextUtils.equals(sender, UserSession.getAccid());
    }

    public boolean isHighLevelGift() {
        if (giftMessage == null) {
            return false;
        }
        GiftEntity giftEntity = giftMessage.getGiftEntity();
        if (giftEntity == null) {
            return false;
        }
        // Only the level string "2" counts as high level; a missing message or entity does not.
        return TextUtils.equals("2", giftEntity.getGiftLevel());
    }

    public String getSender() {
        // Unlike the getCurrent getters, getSender, getReceive and getReceiveNickName return an
        // empty string instead of null when no message is bound.
        return giftMessage != null ? giftMessage.getSendUserInfo().accid : "";
    }

    public String getReceive() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().text : "";
    }

    public String getReceiveNickName() {
        return giftMessage != null ? giftMessage.getReceiveUserInfo().extra : "";
    }

    public GiftMessageBean getCurGiftMessageBean() {
        return giftMessage;
    }

    public GiftEntity getCurGift() {
        // getCurGift, getGiftId and getGiftUrl require a bound message.
        return giftMessage.getGiftEntity();
    }

    /** Clears the luck info of the given message. */
    public void clearLuckInfo(GiftMessageBean giftMessage) {
        // Clears luck fields on the given message only; this view's own counters are untouched.
        giftMessage.setGiftLuckTimes(0);
        giftMessage.setGiftLuckReward(0);
        GiftSendInfo sendInfo = giftMessage.getSendGiftInfo();
        if (sendInfo != null) {
            sendInfo.setComboIndex(0);
            sendInfo.setComboTotal(0);
            sendInfo.setSendCount(0);
        }
    }

    /**
     * Fills the {@link GiftSendInfo} of the current gift with the pending count and luck data.
     *
     * @return Bean representing the current gift.
     */
    public GiftSendInfo getSendGiftInfo() {
        // Count prefers pendingGiftCount when positive and otherwise uses the message total. Luck
        // data is reported once: after luckTimes and luckReward are copied the counters are reset,
        // so a second call without a new addLuckTimes writes 0 for both.
        GiftSendInfo sendInfo = giftMessage.getSendGiftInfo();
        if (sendInfo != null) {
            if (pendingGiftCount > 0) {
                sendInfo.setCount(pendingGiftCount);
            } else {
                sendInfo.setCount(giftMessage.getGiftCount());
            }
            if (luckTimes > 0) {
                sendInfo.setComboIndex(luckTimes);
                sendInfo.setComboTotal(luckReward);
                sendInfo.setSendCount(1);
                resetLuckCounters();
            } else {
                sendInfo.setComboIndex(0);
                sendInfo.setComboTotal(0);
            }
        }
        return sendInfo;
    }

    public String getGiftId() {
        return giftMessage.getGiftId();
    }

    public String getGiftUrl() {
        return giftMessage.getGiftEntity().getStaticIcon();
    }

    /** Schedules the next combo tick. */
    private void postTick() {
        // Starts the tick loop; TickRunnable keeps reposting itself from then on.
        delayHandler.postDelayed(tickRunnable, COMBO_TICK_INTERVAL_MS);
    }

    /** Returns true if there are pending combo ticks waiting to be rendered. */
    public boolean hasPendingCombo() {
        return giftCount > combo;
    }

    /**
     * Finishes the gift display after a fixed delay.
     */
    public void scheduleFinish() {
        // Posted through the view's own handler, so cancelPending does not remove it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyGiftFinished();
            }
        }, FINISH_DELAY_MS);
    }

    /** Resets internal state so the view can be reused. */
    public void resetState() {
        // giftMessage and the luck counters are left as they are; hideAndReset clears the counters
        // separately.
        free = true;
        shown = false;
        giftCount = 0;
        combo = 0;
        currentGiftCount = 1;
        pendingGiftCount = 0;
        animationFinished = true;
    }

    private void resetLuckCounters() {
        luckTimes = 0;
        luckReward = 0;
    }

    /** Shows the view, sets the combo ticker and starts the background animation. */
    public void show() {
        setVisibility(VISIBLE);
        // Each show allows a new IM message and redraws the current combo.
        shown = true;
        animationFinished = false;
        setHadSendIMMessage(false);
        setGiftCombo(combo);
        h.b(bgSvgaView, "gift_small_bg.svga");
    }

    /** Grabs the next combo tick either immediately or after a delay. */
    public void triggerNextCombo() {
        // With a combo owed, the tick is sent at once. Otherwise ordinary gifts post the 1500 ms
        // dismissal and the tick loop starts; a later setGiftCount makes the next 260 ms tick send
        // the message, whose cancelPending call removes that dismissal.
        if (hasPendingCombo()) {
            mainHandler.sendEmptyMessage(MSG_TICK_GIFT_COUNT);
        } else {
            if (!isHighLevelGift()) {
                scheduleDismiss();
            }
            postTick();
        }
    }

    /** Creates the gift animator set using the given animation. */
    public AnimatorSet playGiftAnimation(GiftAnimation animation) {
        // The animation is stored so later combo updates can be relayed to it.
        this.giftAnimation = animation;
        return animation.playSlideIn(this, xImageView);
    }

    /** Relays combo animations to the registered {@link GiftAnimation}. */
    public void playComboAnimation(boolean reset) {
        if (giftAnimation != null) {
            giftAnimation.updateGiftCount(this, comboTicker, reset);
        }
    }

    /** Creates an animator for this view using the given {@link GiftAnimation}. */
    public ObjectAnimator createGiftAnimator(GiftAnimation animation) {
        return animation.playEntrance(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the tick runnable is removed here; a dismissal queued on mainHandler remains.
        delayHandler.removeCallbacks(tickRunnable);
        bigTimesView.release();
        if (bgSvgaView != null) {
            bgSvgaView.stopAnimation();
        }
    }

    private class TickRunnable implements Runnable {
        @Override
        public void run() {
            // Reposts itself every 260 ms whether or not a tick was sent; only cancelPending or
            // detaching stops it.
            if (hasPendingCombo()) {
                mainHandler.sendEmptyMessage(MSG_TICK_GIFT_COUNT);
            }
            delayHandler.postDelayed(tickRunnable, COMBO_TICK_INTERVAL_MS);
        }
    }

    private class DismissRunnable implements Runnable {
        @Override
        public void run() {
            notifyGiftFinished();
        }
    }
}
