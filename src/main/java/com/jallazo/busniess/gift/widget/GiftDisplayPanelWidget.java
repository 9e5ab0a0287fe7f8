/*
 * A bottom sheet that hosts a GiftTabWidgetPager for picking and sending gifts, and plays incoming
 * gift messages in a small-gift view and a big-gift view. The constructors inflate the layout,
 * create the pager, register the panel as an EventBus observer and load the cached gift list. The
 * room and chat values given to the setters are stored in fields. When the pager reports a send
 * through GiftMenuListener, onGiftSent reads those fields and builds a request with the builder
 * that matches the source. Gift events arriving through update() are filtered by pause state,
 * source and chat id before showGiftMessage routes them, so release() must be called to unregister
 * the observer and stop playback.
 */
package com.jallazo.busniess.gift.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.exposure.AssetSoundPlayer;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.listener.GiftLuckAnimationListener;
import com.jallazo.busniess.gift.listener.GiftMessageListener;
import com.jallazo.busniess.gift.entity.ComboConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.resource.GiftListLoader;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.busniess.gift.view.BigGiftView;
import com.jallazo.busniess.gift.view.SmallGiftParentView;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 礼物列表展示控件
 */
public class GiftDisplayPanelWidget extends RelativeLayout implements View.OnClickListener, GiftTabWidgetPager.GiftMenuListener, Observer {

    private GiftTabWidgetPager tabPager;
    private LinearLayout giftGroup;
    private View clickBgView;
    private View maskView;
    /**
     * Decides the send path, the backgrounds and which incoming messages are accepted; it comes
     * from the constructor argument or from index 0 of the GiftWidgetPanel styleable.
     */
    private int source;
    /**
     * Stays -1 until setRoomInfo supplies a value; setChatId and both room-based send builders
     * pass it on as it stands.
     */
    private int groupIndex = -1;
    private RelativeLayout giftAreaContainer;
    private SmallGiftParentView smallGiftView;
    private BigGiftView bigGiftView;
    private RelativeLayout topContainer;
    private RelativeLayout dialogContainer;
    /**
     * While true, update() drops gift events unless the message asks to play while hidden or this
     * panel's activity is being uncovered.
     */
    private boolean pauseReceiveGiftMsg = false;
    /**
     * Only big gifts are dropped while this is set; small gifts keep playing.
     */
    private boolean pauseReceiveBigGiftMsg = false;
    /**
     * Set by setSeatGiftView and cleared on every hide, so isSeatModeShowing reports it only while
     * the panel is open.
     */
    private boolean seatMode;
    private AssetSoundPlayer soundPlayer;
    private SVGAImageView goldAnimView;
    /**
     * Guards playLuckAnimation so overlapping luck events start one gold animation; cleared only
     * by the SVGA finish callback.
     */
    private boolean luckAnimating = false;
    private OnGiftDialogDismissListener dismissListener;
    private GiftMessageListener messageListener;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private String targetUserId;
    private String chatId;
    private String roomId;
    /**
     * Filled from the roomId argument of updateBackpackInfo and sent with the type-two and
     * type-three requests.
     */
    private String effectId;
    private String ownerId;
    private String hostId;
    /**
     * Filled from the groupType argument of updateBackpackInfo.
     */
    private String animationUrl;

    public GiftDisplayPanelWidget(Context context, int source) {
        super(context);
        this.source = source;
        // The source must be set before initView, because initView creates the pager with it and
        // chooses the background from it.
        initView(context);
    }

    public GiftDisplayPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public GiftDisplayPanelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    public void setGroupType(String userId) {
        tabPager.setGroupType(userId);
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setCurrentGiftPackId(String giftPackId) {
        tabPager.setCurrentGiftPackId(giftPackId);
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
        // Passes an empty room id and the current groupIndex to the pager, and uses chatId as both
        // chat and room for the backpack.
        tabPager.setRoomInfo(chatId, "", groupIndex);
        tabPager.updateBackPackInfo(chatId, chatId, "", "");
    }

    public void updateBackpackInfo(String chatId, String roomId, String groupType, String hostId) {
        // The room id is kept as effectId and the group type as animationUrl, and they are sent
        // later.
        this.effectId = roomId;
        this.animationUrl = groupType;
        tabPager.updateBackPackInfo(chatId, roomId, groupType, hostId);
    }

    public void setRoomInfo(String chatId, String roomId, int groupIndex, String ownerId, String hostId) {
        this.chatId = chatId;
        this.roomId = roomId;
        this.groupIndex = groupIndex;
        this.ownerId = ownerId;
        this.hostId = hostId;
        // Only forwards the values to the pager; the fields above are what the send builders read.
        tabPager.setRoomInfo(chatId, roomId, groupIndex);
        tabPager.setHostId(hostId);
        tabPager.setOwnerId(ownerId);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.GiftWidgetPanel);
            // Index 0 with default 0, so a layout that leaves the attribute out gets source 0 and
            // the default send path.
            source = ta.getInteger(0, 0);
            ta.recycle();
        }
    }

    private void initView(final Context context) {
        inflate(context, R.layout.gift_display_panel_layout, this);
        setClipChildren(false);
        setClipToPadding(false);
        giftAreaContainer = findViewById(R.id.giftAreaContainer);
        giftGroup = findViewById(R.id.giftGroup);
        clickBgView = findViewById(R.id.clickBg);
        maskView = findViewById(R.id.viewMask);
        dialogContainer = findViewById(R.id.dialog_container);
        // topContainer is looked up with an id from another R class than the other views.
        topContainer = findViewById(com.xyz.xyzad.R.id.container);
        smallGiftView = findViewById(R.id.smallGiftGroupView);
        bigGiftView = findViewById(R.id.bigGiftView);
        goldAnimView = findViewById(R.id.svgGoldAnim);
        // One loop per play, so the SVGA finish callback fires after a single run and resets
        // luckAnimating.
        goldAnimView.setLoops(1);
        // The pager must exist before updateGiftBackground, which returns early when tabPager is
        // null.
        initTabPager();
        // From here on the EventBus holds this view until release() removes it.
        registerEventObserver();
        initLuckAnimationListener();
        updateGiftBackground();
        adjustGiftMargin();
        GiftListLoader.refreshCachedGifts();

        // A tap on the dimmed background is handled in onClick as a non-immediate hide.
        clickBgView.setOnClickListener(this);
    }

    private void adjustGiftMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MarginLayoutParams lp = (MarginLayoutParams) smallGiftView.getLayoutParams();
            // The small-gift list starts below the status bar plus a 64 dp offset, which keeps it
            // clear of the bar on every screen height.
            lp.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()) + DimenUtils.dp2px(64), 0, 0);
            smallGiftView.setLayoutParams(lp);
        }
    }

    private void updateGiftBackground() {
        if (tabPager == null) {
            return;
        }
        // Type-two sources get the default background shape; every other source gets the chat
        // shape.
        if (GiftTypes.isTypeTwo(getSource())) {
            tabPager.setGiftBackground(R.drawable.gift_widget_default_bg_shape);
        } else {
            tabPager.setGiftBackground(R.drawable.gift_widget_chat_bg_shape);
        }
    }

    public Animation getSlideInAnimation() {
        // Each animation is loaded once and reused; release() cancels it and sets the field to
        // null, so the next call loads it again.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        }
        return slideInAnimation;
    }

    public Animation getSlideOutAnimation() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        }
        return slideOutAnimation;
    }

    public void showDialogView(View dialog) {
        // The container holds one dialog at a time; any earlier view is removed first.
        dialogContainer.removeAllViews();
        dialogContainer.addView(dialog);
    }

    public void hideDialogView(View dialog) {
        dialogContainer.removeView(dialog);
    }

    private void registerEventObserver() {
        EventBus.getInstance().addObserver(this);
    }

    private void initLuckAnimationListener() {
        smallGiftView.setOnGiftLuckAnimationListener(new GiftLuckAnimationListener() {
            @Override
            public void onLuckAnimation(int duration) {
                // The small-gift view reports a duration; playLuckAnimation decides whether it is
                // long enough to play.
                playLuckAnimation(duration);
            }
        });
    }

    private void sendTypeThreeGift(final GiftEntity gift, final int comboCount, boolean isAutoSend) {
        final GiftSendInfo sendInfo = new GiftSendInfo();
        GiftTextInfo textInfo = tabPager.getGiftReceiveUser();
        // Copies the current recipient from the pager into a new GiftTextInfo, so later recipient
        // changes do not affect this request.
        sendInfo.setTextInfo(GiftTextInfo.create(textInfo.text, textInfo.hint, textInfo.extra, textInfo.tag));
        sendInfo.setGiftEntity(gift);
        sendInfo.setCount(comboCount);
        sendInfo.setAnchorId(chatId);
        sendInfo.setCpBoxId(gift.cpBoxId);
        // The combo-duration slot carries groupIndex, as in the type-two builder.
        sendInfo.setComboDuration(groupIndex);
        sendInfo.setEffectId(effectId);
        sendInfo.setAnimationUrl(animationUrl);
        sendInfo.setSendIndex(getSource());
        sendInfo.setAutoSend(isAutoSend);
        GiftApi.sendGift(sendInfo, new ResultCallback<GiftSendInfo>() {
            @Override
            public void onError(int errorNo, String errorMsg) {
                // A failed send shows the server message and then resyncs backpack, seats and
                // balance; success needs no local work here.
                MessageToast.showMessage(errorMsg);
                handleGiftResult(errorNo);
            }

            @Override
            public void onSuccess(GiftSendInfo content) {
            }
        });
    }

    private void sendTypeTwoGift(final GiftEntity gift, final int comboCount, boolean isAutoSend) {
        // Room details are optional: without LiveInfo for roomId, live types and ids stay empty
        // strings and comboLevel stays 0.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        String liveType = "";
        String subLiveType = "";
        String skillId = "";
        String bossId = "";
        int comboLevel = 0;

        if (liveInfo != null) {
            liveType = liveInfo.getEnterLiveType();
            subLiveType = liveInfo.getEnterSubLiveType();
            // comboLevel takes the numeric sub live type from LiveInfo, while subLiveType above
            // takes the string form.
            comboLevel = liveInfo.getSubLiveType();
            FamilyBossData familyBossData = liveInfo.getFamilyBossData();
            if (familyBossData != null) {
                FamilyBossData.SkillData skillData = familyBossData.getSkillData();
                if (skillData != null) {
                    // The skill id is sent as its decimal string, for example 42 becomes "42".
                    skillId = String.valueOf(skillData.getId());
                }
                FamilyBossData.BossData bossData = familyBossData.getBossData();
                if (bossData != null) {
                    bossId = bossData.getBossId();
                }
            }
        }

        final GiftSendInfo sendInfo = new GiftSendInfo();
        GiftTextInfo textInfo = tabPager.getGiftReceiveUser();
        sendInfo.setTextInfo(GiftTextInfo.create(textInfo.text, textInfo.hint, textInfo.extra, textInfo.tag));
        sendInfo.setGiftEntity(gift);
        sendInfo.setCount(comboCount);
        sendInfo.setRoomId(roomId);
        sendInfo.setAnchorId(chatId);
        sendInfo.setLiveType(liveType);
        sendInfo.setSubLiveType(subLiveType);
        sendInfo.setComboLevel(comboLevel);
        sendInfo.setCpBoxId(gift.cpBoxId);
        sendInfo.setComboDuration(groupIndex);
        // ownerId and hostId go out in the lottery-id and send-tag slots.
        sendInfo.setLotteryId(ownerId);
        sendInfo.setSendTag(hostId);
        sendInfo.setEffectId(effectId);
        sendInfo.setSendIndex(getSource());
        sendInfo.setSkillId(skillId);
        sendInfo.setBossId(bossId);
        sendInfo.setAutoSend(isAutoSend);
        sendInfo.setAnimationUrl(animationUrl);
        GiftApi.sendGift(sendInfo, new ResultCallback<GiftSendInfo>() {
            @Override
            public void onError(int errorNo, String errorMsg) {
                MessageToast.showMessage(errorMsg);
                handleGiftResult(errorNo);
            }

            @Override
            public void onSuccess(GiftSendInfo content) {
            }
        });
    }

    private void sendDefaultGift(final GiftEntity gift, int count, boolean isAutoSend) {
        // 默认直接发送礼物
        GiftSendInfo sendInfo = new GiftSendInfo();
        // The default path sends no room, anchor, effect or combo data, only the recipient, gift,
        // count, box id and source.
        sendInfo.setTextInfo(GiftTextInfo.create(tabPager.getGiftReceiveUser().text,
                tabPager.getGiftReceiveUser().hint,
                tabPager.getGiftReceiveUser().extra,
                tabPager.getGiftReceiveUser().tag));
        sendInfo.setGiftEntity(gift);
        sendInfo.setCount(count);
        sendInfo.setCpBoxId(gift.cpBoxId);
        sendInfo.setSendIndex(getSource());
        sendInfo.setAutoSend(isAutoSend);
        GiftApi.sendGift(sendInfo, new ResultCallback<GiftSendInfo>() {
            @Override
            public void onError(int errorNo, String errorMsg) {
                MessageToast.showMessage(errorMsg);
                handleGiftResult(errorNo);
            }

            @Override
            public void onSuccess(GiftSendInfo content) {

            }
        });
    }

    // 发送礼物失败后的处理
    private void handleGiftResult(int errorNo) {
        // Runs after each failed send, so the backpack and balance shown match the server again.
        tabPager.refreshBackPack();
        // With errorNo 132 the CP seats are not refreshed; with any other code they are.
        if (errorNo != 132) {
            tabPager.refreshCpSeats();
        }
        tabPager.updateBalance(true);
    }

    // 增加金币
    private void addGold(int gold) {
        // Zero and negative rewards are ignored. For example, a balance of 100 with gold 30 is
        // stored and shown as 130.
        if (gold > 0) {
            int userGold = UserBalance.getInstance().getGiftCoin();
            userGold += gold;
            UserBalance.getInstance().setGiftCoin(userGold);
            tabPager.setTextMoney(userGold);
        }
    }

    public void setTextInfo(GiftTextInfo textInfo) {
        // A null recipient is ignored, so the current selection on the pager stays.
        if (textInfo == null) return;
        tabPager.setReceiveUser(textInfo);
    }

    public void clearReceiveUsers() {
        tabPager.clearReceiveUser();
    }

    public void setHideGiftGiveButton(boolean hidden) {
        tabPager.setHideGiftGiveButton(hidden);
    }

    public void refresh() {
        tabPager.refreshTopUsers();
    }

    public GiftTabWidgetPager getGiftTabWidgetPage() {
        return this.tabPager;
    }

    public SmallGiftParentView getSmallGiftGroupView() {
        return this.smallGiftView;
    }

    public List<View> getLayoutTopChildView() {
        return tabPager.getLayoutTopChildView();
    }

    private void initTabPager() {
        // Without an Activity context the pager is never created; hideGiftPanel then returns at
        // once because tabPager is null.
        if (getActivity() == null) {
            hideGiftPanel(true);
            return;
        }
        // Clears any earlier pager before adding the new one, so giftGroup never holds two pagers.
        giftGroup.removeAllViews();
        tabPager = new GiftTabWidgetPager(getContext(), source, this);
        tabPager.setOnGiftMenuListener(this);
        giftGroup.addView(tabPager);
    }

    /**
     * 隐藏礼物动画
     */
    public void hideBigGift() {
        bigGiftView.setVisibility(INVISIBLE);
        // Pausing together with hiding keeps the queue in place, so showBigGift continues where it
        // stopped.
        bigGiftView.pause();
    }

    public void showBigGift() {
        bigGiftView.setVisibility(VISIBLE);
        bigGiftView.resume();
    }

    public void refreshIfNeeded() {
        tabPager.refreshBalanceIfNeeded();
    }

    /**
     * 设置大礼物播放状态的监听
     *
     * @param listener 播放状态改变监听
     */
    public void setOnBigGiftPlayStatusListener(BigGiftView.OnPlayStatusListener listener) {
        bigGiftView.setOnPlayStatusListener(listener);
    }

    public void show() {
        show("");
    }

    public void show(String groupType) {
        // Re-enabled on each show because hideGiftPanel turns it off.
        tabPager.setDismissGiftDialogEnabled(true);
        // The slide-in and data refresh run only when the panel was fully hidden, so a second
        // show() while open does not restart the animation or reload data.
        if (giftGroup.getVisibility() == GONE) {
            giftAreaContainer.startAnimation(getSlideInAnimation());
            giftGroup.setVisibility(VISIBLE);
            clickBgView.setVisibility(VISIBLE);
            // The seat selection is reset before the seats are loaded again, and the tab is chosen
            // last; an empty groupType comes from show().
            tabPager.resetSeatUsers();
            tabPager.refreshBalance();
            tabPager.onPanelShow();
            tabPager.refreshSeatUsers();
            tabPager.showTab(groupType);
        }
        // The mask is updated on every call: sources 3 and 4 show it, others hide it, even when
        // the panel was already open.
        switch (source) {
            case 3:
            case 4:
                maskView.setVisibility(VISIBLE);
                break;
            default:
                maskView.setVisibility(GONE);
                break;
        }
    }

    public void hideGiftPanel(boolean dismissImmediately) {
        if (tabPager == null) {
            return;
        }
        // An immediate hide closes the upgrade widget and the panel together. A normal hide, such
        // as a tap on the background, stops here when the upgrade widget was open, so the first
        // tap closes only that widget.
        if (dismissImmediately) {
            tabPager.dismissUpgradeWidget();
        } else if (tabPager.dismissUpgradeWidget()) {
            return;
        }

        maskView.setVisibility(GONE);
        seatMode = false;
        tabPager.setDismissGiftDialogEnabled(false);
        tabPager.setCurrentGiftPackId("");
        tabPager.dismissGiftNumPopup();
        // giftGroup becomes GONE only when the slide-out ends, so isShowing() stays true during
        // the animation, and the dismiss listener is called only at that point.
        if (giftGroup.getVisibility() == VISIBLE) {
            Animation animation = getSlideOutAnimation();
            // The cached animation is shared, so the earlier listener is dropped before this
            // call's listener is attached.
            animation.setAnimationListener(null);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftGroup.setVisibility(GONE);
                    clickBgView.setVisibility(GONE);
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            giftAreaContainer.startAnimation(animation);
        }
        // The pager is notified at once, without waiting for the slide-out to end.
        tabPager.onHidden(false);

        // In the single-chat screen the focused view loses focus when the panel closes.
        if (getActivity() instanceof SingleChatActivity) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                focusedView.clearFocus();
            }
        }
    }

    public boolean isShowing() {
        return giftGroup.getVisibility() == VISIBLE;
    }

    public void setSeatGiftView(boolean chatId) {
        // A single-flag call never turns on seat mode.
        setSeatGiftView(chatId, false);
    }

    public void setSeatGiftView(boolean show, boolean seatModel) {
        this.seatMode = seatModel;
        tabPager.showSeatGiftUsers(show, roomId);
    }

    public void showPanel(boolean seatGift, boolean seatModel) {
        setSeatGiftView(seatGift, seatModel);
        show();
    }

    public void showGiftTab(String tabName) {
        tabPager.showTab(tabName);
    }

    public void toggleSelectMember(boolean showAllMember) {
        tabPager.showGroupMembers(showAllMember);
    }

    public void updateSelectMember(String selectNickName, String selectUserIds) {
        setTextInfo(GiftTextInfo.create(selectUserIds, "", selectNickName, ""));
    }

    private FragmentActivity getActivity() {
        // Returns null for non-Activity contexts, such as an application context; initTabPager
        // relies on that.
        return getContext() instanceof Activity ? (FragmentActivity) getContext() : null;
    }

    public int getSource() {
        return source;
    }

    public void showGiftMessage(GiftMessageBean message) {
        if (message == null) return;
        GiftEntity gift = message.getGiftEntity();
        if (gift == null) return;
        ComboConfig sendUserInfo = message.getSendUserInfo();
        // The luck reward is credited to the local balance only when the signed-in account sent
        // the gift and the luck count is above zero.
        if (sendUserInfo != null && TextUtils.equals(UserSession.getAccid(), sendUserInfo.accid)) {
            int giftLuckTimes = message.getGiftLuckTimes();
            if (giftLuckTimes > 0) {
                addGold(message.getGiftLuckReward());
            }
        }

        // Big gifts are queued once per unit of the gift count, so a count of 3 plays three times
        // and notifies the listener three times; a count of 0 or less plays nothing.
        if (gift.isBigGift()) {
            if (!pauseReceiveBigGiftMsg) {
                int count = message.getGiftCount();
                for (int i = 0; i < count; i++) {
                    addBigGift(message);
                }
            }
        } else {
            addSmallGift(message);
        }
    }

    private void addSmallGift(final GiftMessageBean message) {
        // Small gifts are added once whatever the count, and are not affected by either pause flag
        // here.
        smallGiftView.addGift(message);
        if (messageListener != null) {
            messageListener.onMessageReceived(message);
        }
    }

    public int getGiftLayoutMaxNum() {
        return smallGiftView.getGiftLayoutMaxNum();
    }

    private void addBigGift(final GiftMessageBean message) {
        if (message != null) {
            bigGiftView.addGift(message);
            if (messageListener != null) {
                messageListener.onMessageReceived(message);
            }
        }
    }

    private void playLuckAnimation(int duration) {
        // Ignores a new request while one is playing, and any duration under 500, so a value of
        // 499 never plays.
        if (luckAnimating) {
            return;
        }
        if (duration >= 500) {
            luckAnimating = true;
            // Created on first use and reused for later plays.
            if (soundPlayer == null) {
                soundPlayer = new AssetSoundPlayer();
            }
            soundPlayer.play("gift_audio_luck_gold.mp3", false, new AssetSoundPlayer.PlaybackListener() {
                @Override
                public void onFinished() {
                    // The player is stopped when its own playback ends.
                    if (soundPlayer != null) {
                        soundPlayer.stop();
                    }
                }
            });
            goldAnimView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    // The guard is cleared only when the SVGA animation finishes; if it never
                    // finishes, later luck events stay ignored.
                    luckAnimating = false;
                    goldAnimView.stopAnimation();
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }
            });
            com.svgaplayer.h.b(goldAnimView, "gift_luck_gold.svga");
        }
    }

    public static GiftDisplayPanelWidget attach(ViewGroup container, int giftSourceId) {
        // The panel is built with the container's context, so it gets the pager only when the
        // container sits in an Activity.
        GiftDisplayPanelWidget panel = new GiftDisplayPanelWidget(container.getContext(), giftSourceId);
        container.addView(panel);
        return panel;
    }

    public static void detach(ViewGroup container, GiftDisplayPanelWidget panel) {
        if (container != null && panel != null) {
            container.removeView(panel);
        }
    }

    /**
     * 显示顶部view
     */
    public void showTopView(View topView, int type) {
        if (topView == null) {
            return;
        }
        // Only type 1 is handled; other types leave the panel unchanged.
        if (type == 1) {
            // Replaces any earlier top view, so the container holds at most one.
            if (topContainer.getChildCount() > 0) {
                topContainer.removeAllViews();
            }
            topContainer.addView(topView);

            // A solid colour takes the place of the shaped background while a top view is shown:
            // dark for type-two sources, white for all others.
            if (GiftTypes.isTypeTwo(getSource())) {
                tabPager.setGiftBackgroundColor(android.graphics.Color.parseColor("#201F3D"));
            } else {
                tabPager.setGiftBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
            }
            tabPager.getBanner().setVisibility(View.GONE);
            tabPager.setTopViewType(type);
        }
    }

    public void hideTopView(View topView, int type) {
        if (topView == null) {
            return;
        }
        if (type == 1) {
            topContainer.removeView(topView);
            // Restores the shaped background for type-one and type-two sources; for other sources
            // the solid colour set by showTopView stays.
            if (GiftTypes.isTypeOne(getSource())) {
                tabPager.setGiftBackground(R.drawable.gift_widget_chat_bg_shape);
            } else if (GiftTypes.isTypeTwo(getSource())) {
                tabPager.setGiftBackground(R.drawable.gift_widget_default_bg_shape);
            }
            tabPager.getBanner().setVisibility(View.VISIBLE);
            tabPager.setTopViewType(0);
        }
    }

    public boolean isSeatModeShowing() {
        return isShowing() && seatMode;
    }

    /**
     * Must be called when the host is torn down; without the deleteObserver call the EventBus
     * keeps this view and keeps sending it events.
     */
    public void release() {
        if (smallGiftView != null) {
            smallGiftView.clearGifts();
        }
        if (bigGiftView != null) {
            bigGiftView.release();
        }
        if (tabPager != null) {
            tabPager.onDestroy();
        }
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
            slideInAnimation = null;
        }
        if (slideOutAnimation != null) {
            slideOutAnimation.cancel();
            slideOutAnimation = null;
        }
        EventBus.getInstance().deleteObserver(this);
    }

    public void setPauseReceiveGiftMsg(boolean pauseReceiveGiftMsg) {
        this.pauseReceiveGiftMsg = pauseReceiveGiftMsg;
    }

    public void setPauseReceiveBigGiftMsg(boolean pauseReceiveBigGiftMsg) {
        this.pauseReceiveBigGiftMsg = pauseReceiveBigGiftMsg;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only AppEvent data is handled; event types other than 29, 22, 49 and 50 are ignored.
        if (data instanceof AppEvent) {
            final AppEvent event = (AppEvent) data;
            int eventType = event.getType();
            if (eventType == 29) {
                if (event.getData() instanceof GiftMessageBean) {
                    GiftMessageBean message = (GiftMessageBean) event.getData();
                    if (message != null) {
                        // While paused, a message passes only if it asks to play while hidden, or
                        // if the top activity is finishing and this panel's activity is directly
                        // below it; with one activity or fewer on the stack it is always dropped.
                        if (pauseReceiveGiftMsg && !message.isHideNeedPlay()) {
                            List<Activity> activityList = ActivityStack.getActivities();
                            if (activityList.size() <= 1) {
                                return;
                            }
                            Activity currentActivity = activityList.get(activityList.size() - 1);
                            Activity previousActivity = activityList.get(activityList.size() - 2);
                            if (getActivity() != previousActivity || !currentActivity.isFinishing()) {
                                return;
                            }
                        }
                        // Messages from another source are dropped before the chat-id check, so
                        // each panel handles only its own source.
                        if (message.getGiftSource() != getSource()) {
                            return;
                        }
                        String targetChatId = message.getTargetChatId();
                        // Sources of type two or three need an exact chat id match. Other sources
                        // need the target chat id to contain both the signed-in account id and
                        // chatId.
                        if (GiftTypes.isTypeTwo(message.getGiftSource()) || GiftTypes.isTypeThree(message.getGiftSource())) {
                            if (TextUtils.equals(chatId, targetChatId)) {
                                showGiftMessage(message);
                            }
                        } else {
                            if (chatId != null && targetChatId.contains(AccountManager.getInstance(getContext()).getUserId()) && targetChatId.contains(chatId)) {
                                showGiftMessage(message);
                            }
                        }

                        // The status listener is told about every message that passes the source
                        // check, including ones dropped by the chat-id match above.
                        if (messageListener != null) {
                            messageListener.onStatusChanged(getSource());
                        }
                    }
                }
            } else if (eventType == 22) {
                if (tabPager != null) {
                    // Refreshes only when the pager exists, but the toast is shown in either case.
                    tabPager.refreshBalance();
                }

                MessageToast.showMessage("充值成功");

            } else if (eventType == 49) {
                if (tabPager != null) {
                    tabPager.refreshCpSeats();
                }
            } else if (eventType == 50) {
                if (tabPager != null) {
                    tabPager.refreshBackPack();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the background view is checked; any other view sent here is ignored.
        if (id == R.id.clickBg) {
            hideGiftPanel(false);
        }
    }

    @Override
    public void onGiftSent(GiftEntity giftEntity, int sendCount, int count, final boolean test, boolean isAutoSend) {
        try {
            // The send builder follows the panel's source and not the gift: type two adds room and
            // live data, type three adds anchor and effect data, and others send the minimal
            // request. sendCount is used as the quantity.
            if (GiftTypes.isTypeTwo(getSource())) {
                sendTypeTwoGift(giftEntity, sendCount, isAutoSend);
            } else if (GiftTypes.isTypeThree(getSource())) {
                sendTypeThreeGift(giftEntity, sendCount, isAutoSend);
            } else {
                sendDefaultGift(giftEntity, sendCount, isAutoSend);
            }
        } catch (Exception e) {
            StatEvent statEvent = new StatEvent();
            statEvent.setPriority(6);
            statEvent.setEventName("im_build_gift_bean_error");
            statEvent.setMessage(e.getMessage());
            statEvent.setDescription("build gift message bean error");
            AnalyticsReporter.report(statEvent);
            e.printStackTrace();
        }
    }

    @Override
    public void onRecipientsChanged(String text, String hint, String extra, String tag) {
        setTextInfo(GiftTextInfo.create(text, hint, extra, tag));
    }

    @Override
    public void onChargeRequested() {
        // The panel closes at once, together with any upgrade widget, when the pager asks for a
        // top-up.
        hideGiftPanel(true);
    }

    public void clearSeatGift() {
        // Seat users are reset only while the panel is visible; otherwise show() resets them the
        // next time it opens.
        if (isShowing()) {
            tabPager.resetSeatUsers();
        }
    }

    public void setOnSendGiftStatusListener(GiftMessageListener listener) {
        // This one listener receives the big and small gift messages as well as the status changes
        // from update().
        this.messageListener = listener;
    }

    public void setOnGiftDialogDismissListener(OnGiftDialogDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnGiftDialogDismissListener {
        void onDismiss();
    }

}
