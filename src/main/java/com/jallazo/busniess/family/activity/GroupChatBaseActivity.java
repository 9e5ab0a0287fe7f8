/*
 * Base screen for a group chat. It reads a ChatInfo from the launching intent and builds the title
 * bar, message list, input bar, gift panel, banners and airdrop views around a CustomChatLayout.
 * It then loads the member's join info to set the role, the family and small-group ids, and group
 * membership. Three listeners drive it after setup: socket signals from CallSignalManager (join
 * notices, role changes, skill effects), IM message edits from MessageUpdateDispatcher, and
 * AppEvents from the EventBus, which update dispatches by type. groupType and role are shared
 * state that most features read. Subclasses supply the layout and the isChatActive and
 * isMemberSelectActive gates, and may override the empty hooks for socket messages and scrolling.
 */
package com.jallazo.busniess.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.dialog.SendAirdropsDialog;
import com.jallazo.busniess.airdrops.loader.AirdropsDetailLoader;
import com.jallazo.busniess.airdrops.view.AirdropsFloatView;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.banner.view.DragBannerView;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.FamilyTypeUtil;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.busniess.family.cache.StringCache;
import com.jallazo.busniess.family.dialog.HundredGoldCardEntryDialog;
import com.jallazo.busniess.family.dialog.HundredGoldResultDialog;
import com.jallazo.busniess.floatmsg.callback.AudioRoomCallback;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.busniess.gift.resource.GiftListLoader;
import com.jallazo.busniess.gift.view.FamilyRoomGiftUserView;
import com.jallazo.busniess.gift.view.SelectGiftMemberView;
import com.jallazo.busniess.gift.view.SkillEffectView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.dialog.FriendGiftDialog;
import com.jallazo.busniess.im.group.ChatGroupStore;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.IMMessageListener;
import com.jallazo.busniess.im.layout.view.CustomChatLayout;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.convert.GroupManager;
import com.jallazo.busniess.im.manager.observer.MessageUpdateDispatcher;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.precheck.ImMessageHandler;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.push.PushManager2;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Implements AudioRoomCallback through getChatId, KeyboardHelper.KeyboardListener through
 * onKeyboardShow and onKeyboardHide, and Observer through update. Everything it registers in
 * onCreate is unregistered again in onDestroy.
 */
public abstract class GroupChatBaseActivity extends BaseActivity implements AudioRoomCallback, KeyboardHelper.KeyboardListener, Observer {
    /**
     * Member role in this group. loadData parses it from join info, and FAMILY_MEMBER_INFO_CHANGE
     * signals for the current user overwrite it. Role 1 enables the leave-verify hint, and the
     * value is passed to the message popup menu.
     */
    private int role;
    /**
     * Set only when loadData handles groupType "2" with family info present. Used as the airdrop
     * tag id and by the gift user view; it stays null until then.
     */
    private String familyGroupId;
    /**
     * Latest gift message received from the event bus. playGiftAnimation and startGiftSvga read
     * its gift entity and animation config.
     */
    private GiftMessageBean pendingGiftMessage;
    /**
     * Set when a friend gift dialog reports a successful send. playGiftAnimation returns early
     * while this is false.
     */
    private boolean giftConfirmed;
    /**
     * Created lazily by showLoading and reused for every later show.
     */
    private LoadingDialog progressDialog;
    /**
     * Kept in step by the keyboard callbacks. In half-screen mode, a tap on the outside area hides
     * the keyboard when this is true and finishes the screen otherwise.
     */
    private boolean keyboardShowing;
    /**
     * Holds the latest airdrop dialog; each call to showSendAirdropsDialog replaces it.
     */
    private SendAirdropsDialog airdropsPresenter;
    /**
     * True only after the banner request returned a non-empty list. The airdrop callbacks check it
     * before making the banner visible again.
     */
    private boolean hasBanner;
    /**
     * True from the start of an airdrop SVGA until its hide timer runs; a new animation first
     * stops the one that is still running.
     */
    private boolean airdropsSvgaPlaying;
    private SVGAImageView airdropsGiftView;
    private long lastAirdropsTime;//播放空投动画的时间戳 限制狂点
    /**
     * Instance hashCode as a string, assigned in onCreate.
     */
    protected String activityId;
    /**
     * Chat being shown; it must be in the launching intent. loadData and leaveGroupChat cast it to
     * GroupInfo.
     */
    protected ChatInfo chatInfo;
    protected LinearLayout enterGroupLayout;
    protected CustomChatLayout chatLayout;
    /**
     * Latest RecyclerView scroll state of the message list. hideAtMeView only brings the @ pill
     * back when this is SCROLL_STATE_IDLE.
     */
    protected int scrollState;
    private ViewGroup rootView;
    private TextView newMessageNumView; //有新的消息时，显示有新消息的头部
    private TextView atMeView;
    private ImageView smallAvatarView;
    private RelativeLayout enterLayout;
    private ImageView enterAvatarView;
    private TextView enterNickView;
    private TextView enterDescView;
    private TextView enterGroupText;
    private TitleBar titleBar;
    private ImageView roleView;
    private GiftDisplayPanelWidget giftPanel;
    private SVGAImageView giftSvgaView;
    private View clickView;
    private DragBannerView bannerView;
    private AirdropsFloatView airdropsFloatView;
    private ImageView spaceHeaderView;
    private SkillEffectView skillEffectView;

    //动画
    private boolean animating;
    /**
     * Resting offset of a join notice after it slides in from the right screen edge.
     */
    private final int marginSmall = DimenUtils.dp2px(12);
    /**
     * How far left a join notice exits: with marginSmall, the exit runs from +12 dp to -138 dp.
     */
    private final int slideDistance = DimenUtils.dp2px(138);

    /**
     * Main-looper handler for the delayed unread-count updates. removeCallbacksAndMessages(null)
     * on it cancels every pending post, both in the scroll and message paths and in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a join-notice animation chain runs, so new signals only enqueue and never start a
     * second chain.
     */
    private boolean joinShowing;
    /**
     * Join notices waiting to be shown. A concurrent queue lets the signal listener add items
     * while showNextJoinNotice polls.
     */
    private final ConcurrentLinkedQueue<JSONObject> pendingJoinQueue = new ConcurrentLinkedQueue<>();
    private KeyboardHelper keyboardHelper;
    /**
     * Set from join info; true when the user was not yet in the group and joinGroup2 was called.
     */
    private boolean needJoinGroup;
    /**
     * Group type string. "1" opens FamilyDetailsActivity and unlocks the family-only loaders, and
     * "2" takes the small-group branches. It is read first from GroupInfo, then replaced by join
     * info.
     */
    private String groupType;

    /**
     * Layout set in onCreate. It must contain every view id looked up there, such as R.id.rootView
     * and R.id.chat_layout.
     */
    protected abstract int getLayoutId();

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    /**
     * Binds views, reads chatInfo, runs initViews, starts loadData, then registers the signal
     * listener, the IM listener and this observer. Without chatInfo it finishes and toasts before
     * any of that registration happens.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setStatusBarTransparent(true);
        activityId = hashCode() + "";
        rootView = findViewById(R.id.rootView);
        chatLayout = findViewById(R.id.chat_layout);
        newMessageNumView =findViewById(R.id.tvNewMessageNum);
        atMeView = findViewById(R.id.tv_at_me);
        enterGroupLayout = findViewById(R.id.ll_enter_group);
        skillEffectView = findViewById(R.id.skillView);
        enterGroupText = findViewById(R.id.tv_enter_group);
        smallAvatarView = findViewById(R.id.iv_small_avatar);
        enterLayout = findViewById(R.id.rl_enter);
        enterAvatarView = findViewById(R.id.iv_enter_avatar);
        enterNickView = findViewById(R.id.tv_enter_nick);
        enterDescView = findViewById(R.id.tv_enter_desc);
        roleView = findViewById(R.id.iv_role);
        giftSvgaView = findViewById(R.id.svga_gift);
        clickView = findViewById(R.id.view_click);
        spaceHeaderView = findViewById(R.id.iv_space_header);
        bannerView = findViewById(R.id.drag_banner_view);
        airdropsFloatView = findViewById(R.id.airdrops_float);
        airdropsGiftView = findViewById(R.id.svg_airdrops_gift);

        Bundle bundle = getIntent().getExtras();
        // The ChatInfo is stored under the key "chatInfo". A missing extras bundle and a missing
        // key both lead to the early finish below.
        chatInfo = bundle != null ? (ChatInfo) bundle.getSerializable("chatInfo") : null;
        if (chatInfo == null) {
            finish();
            MessageToast.showMessage(ResourceUtils.getString(R.string.im_str_enter_chat_error));
            return;
        }
        //进入聊天
        ImLoginManager.getInstance().onEnterChat();
        int bgRadius = DimenUtils.dp2px(55);
        atMeView.setBackground(DrawableUtils.createRoundDrawable(0xFFF5F5F5, new float[]{bgRadius, bgRadius, 0, 0, 0, 0, bgRadius, bgRadius}, 255));
        enterGroupLayout.setBackground(DrawableUtils.createRoundDrawable(0xFFF5F5F5, new float[]{bgRadius, bgRadius, 0, 0, 0, 0, bgRadius, bgRadius}, 255));
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(DimenUtils.dp2px(12), new int[]{-521, -1}, GradientDrawable.Orientation.LEFT_RIGHT);
        newMessageNumView.setBackground(gradientDrawable);

        // Clears any pending push notification for this chat; onDestroy clears it again on exit.
        PushManager2.getInstance().clearNotification(chatInfo.getId());

        // initViews runs synchronously, while loadData only starts a request. Its callback later
        // fills in the role, group ids, title decoration and membership.
        initViews();
        loadData();
        // The signal manager is initialized before familyEventListener is added to it.
        CallSignalManager.getInstance().init();
        CallSignalManager.getInstance().addListener(familyEventListener);
        MessageUpdateDispatcher.addListener(messageListener);
        EventBus.getInstance().addObserver(this);
        //键盘
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(this);
            keyboardHelper.setKeyboardListener(this);
        }
    }

    public void onRefresh() {

    }

    // 是否以半屏方式进入
    private boolean isHalfScreenMode(){
        // Enter source "2" selects half-screen mode. This changes the layout heights in initViews
        // and in the keyboard callbacks, the title bar style and the exit transition.
        return chatInfo != null && TextUtils.equals("2", chatInfo.getEnterSource());
    }

    /**
     * Runs on create and again from onNewIntent. initGroupType must come first, because the title
     * bar, chat layout, gift panel, gift config and family loaders all read groupType.
     */
    private void initViews() {
        if (isHalfScreenMode()) {
            RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            // Example: on a 2000 px tall screen, the chat layout becomes 1400 px tall, the
            // enter-group pill sits 800 px from the top, and the @ pill sits 46 dp below that.
            chatLayoutParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);

            RelativeLayout.LayoutParams enterGroupParams = (RelativeLayout.LayoutParams) enterGroupLayout.getLayoutParams();
            enterGroupParams.topMargin = (int) (ScreenUtils.getScreenHeight(this) * 0.4f);

            RelativeLayout.LayoutParams atMeParams = (RelativeLayout.LayoutParams) atMeView.getLayoutParams();
            atMeParams.topMargin = (int) (ScreenUtils.getScreenHeight(this) * 0.4f) + (DimenUtils.dp2px(46));

            // The outside tap area exists only in half-screen mode.
            clickView.setVisibility(View.VISIBLE);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyboardShowing) {
                        chatLayout.getInputLayout().hideSoftInput();
                    } else {
                        finish();
                    }
                }
            });
        }
        initGroupType();
        initTitleBar();
        initChatLayout();
        initMessageLayout();
        initGiftPanel();
        initInputLayout();
        loadGiftConfig();
        initAtMeView();
        loadFamilyBanner();//家族横幅位
        loadBanner();
        initAirdrops();
        loadHundredGoldCard();
    }

    private void initTitleBar() {
        // The title bar belongs to the chat layout, so initChatLayout and this method configure
        // the same component.
        titleBar = chatLayout.getTitleBar();
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                chatLayout.getInputLayout().hideSoftInput();//收键盘
                GroupChatBaseActivity.this.finish();
            }
        });
        // Official groups get no detail button. All others open family details for type "1" and
        // small-group details for any other type.
        if (ChatUtils.isOfficialGroup(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.ic_group_family_house);
            // Captured once here, so the click listeners keep the group type that was current when
            // the title bar was built.
            boolean isFamily = TextUtils.equals("1", groupType);
            EventTracker.trackExposure(isFamily ? "" : "");
            titleBar.setRightBtnImgOnClickListener(new TitleBar.OnRightImgClickListener() {
                @Override
                public void onClick() {
                    EventTracker.trackClick(isFamily ? "" : "");
                    if (isFamily) {
                        FamilyDetailsActivity.start(activity, chatInfo.getId());
                    } else {
                        SmallGroupDetailsV2Activity.start(activity, chatInfo.getId());
                    }
                }
            });
            // The second right button appears only when polling has enabled the CP entrance. It
            // opens an H5 page and is resized to 56 by 24 dp.
            if (PollingHelper.isCpEntranceEnabled()) {
                titleBar.setRightImgBtn2Visibility(View.VISIBLE);
                titleBar.setRightBtn2OnClickListener(new TitleBar.OnRightBtn2ClickListener() {
                    @Override
                    public void onClick() {
                        EventTracker.trackClick(isFamily ? "" : "");
                        H5Navigator.openH5(activity, ApiUrls.CP_LIST_URL);
                    }
                });
                SVGAImageView rightImageView2 = titleBar.getRightImgBtn2();
                rightImageView2.getLayoutParams().height = DimenUtils.dp2px(24);
                rightImageView2.getLayoutParams().width = DimenUtils.dp2px(56);
                rightImageView2.setImageResource(R.drawable.ic_cp_detail_list);
                EventTracker.trackExposure(isFamily ? "" : "");
            }
        }
        //修改间距和背景
        if (isHalfScreenMode()){
            titleBar.removeStatusBarView();
            titleBar.setBackgroundResource(com.m7.imkfsdk.R.drawable.bg_top_radius_white_16);
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
            chatLayout.setSmallWindowStyle();
            titleBar.setLeftImgBtnImg(com.jallazo.wockaihei.R.drawable.im_small_ic_chat_back);
            titleBar.setTitleTextSize(15);
        }else {
            titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
            titleBar.setTitleTextSize(18);
            titleBar.setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.chat_background_color));
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.chat_background_color));
        }
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        titleBar.showBottomLine(false);
    }

    private void initAtMeView() {
        // ClickUtils.isValidClick in the listener drops rapid repeated taps. A valid tap opens the
        // @-me list and slides the pill away.
        atMeView.setText("");
        atMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                ActivityLauncher.start(v.getContext(), GroupAtMeMessageActivity.class);
                hideAtMeView();
            }
        });
    }

    /**
     * Runs only for type "1". An entry dialog is shown when the card has an order id and
     * is_received is 0. The hint view is updated on every success, with a null dialog in the other
     * cases. Errors are ignored.
     */
    private void loadHundredGoldCard() {
        if (TextUtils.equals("1", groupType)) {
            FamilyRequests.getHundredGoldCard(chatInfo.getId(), chatInfo.getId(), new ResultCallback<HundredGoldCardBean>() {
                @Override
                public void onSuccess(HundredGoldCardBean result) {
                    HundredGoldCardEntryDialog entryDialog = null;
                    if (result != null && !TextUtils.isEmpty(result.getOrder_id())) {
                        if (result.getIs_received() == 0) {
                            entryDialog = new HundredGoldCardEntryDialog(GroupChatBaseActivity.this.activity);
                            entryDialog.showCard(result);
                        }
                    }
                    chatLayout.getHundredGoldCardHintView().update(result, entryDialog);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        }
    }

    private void loadFamilyBanner() {
        if (TextUtils.equals("1", groupType)) {
            // Loaded only for type "1"; onDestroy releases it.
            chatLayout.getFamilyBannerView().load(chatInfo.getId());
        }
    }

    private void showLeaveVerifyHint() {
        // Called after join info loads and on every resume, so the hint follows role changes from
        // signals. It needs type "1" and role 1.
        if (TextUtils.equals("1", groupType) && role == 1) {
            //house leader show leave verify
            chatLayout.getFamilyLeaveVerifyHintView().load(chatInfo.getId());
        }
    }

    /**
     * Picks the banner position and page source by group type and requests the banners. When the
     * position is empty, it returns without a request.
     */
    private void loadBanner() {
        String position = "";
        String pageSource = "";
        if (TextUtils.equals("1", groupType)) {
            position = "";
            pageSource = "";
            // Type "1" lifts the banner 160 dp from the bottom.
            bannerView.setBottomMargin(DimenUtils.dp2px(160));
        } else if (TextUtils.equals("2", groupType)) {
            position = "";
            pageSource = "";
        }
        if (TextUtils.isEmpty(position)) {
            return;
        }
        bannerView.updateDots(R.drawable.banner_dot_black_selected, R.drawable.banner_dot_black_unselected);
        final String source = pageSource;
        BannerRepository.loadBanners(position, new BannerListener() {
            @Override
            public void onLoaded(List<BannerBean> list) {
                // Skips the view update when the activity is gone by the time the request returns.
                if (isActivityDestroyed()) {
                    return;
                }
                bannerView.setData(list, source);
                // hasBanner mirrors whether any banner arrived; the airdrop listener uses it to
                // decide whether the banner may reappear.
                if (list.size() > 0) {
                    hasBanner = true;
                } else {
                    hasBanner = false;
                }
            }

            @Override
            public void onLoadFailed() {
                // A failed load hides the banner but leaves hasBanner unchanged.
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Airdrops and the banner share one slot. While an airdrop is active or it is raining, the
     * float view shows and the banner is hidden. Otherwise the banner comes back only if hasBanner
     * is already true when the callback runs. Load errors are ignored.
     */
    private void initAirdrops() {
        airdropsFloatView.init(chatInfo.getId(), groupType);
        airdropsFloatView.setOnAirdropsFloatListener(new AirdropsFloatView.OnAirdropsFloatListener() {
            @Override
            public void onRainStateChanged(boolean isRain) {
                if (isRain) {
                    airdropsFloatView.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                    EventTracker.trackExposure(TextUtils.equals("1", groupType) ? "" : "");
                } else {
                    if (hasBanner) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        AirdropsDetailLoader.load(chatInfo.getId(), new AirdropsDetailLoader.Callback() {
            @Override
            public void onSuccess(List<AirdropsNodeBean> datas) {
                airdropsFloatView.setData(datas);
                if (airdropsFloatView.hasAirdrops()) {
                    airdropsFloatView.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                } else {
                    if (hasBanner) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    private void hideAtMeView() {
        // Drops calls made while the slide-out is still running.
        if (animating) {
            return;
        }
        if (atMeView.getVisibility() == View.VISIBLE) {
            animating = true;
            // Slides the pill right by its own width over 350 ms, then sets it GONE. If the list
            // is idle at that moment, showAtMeView brings it back when @ messages remain.
            ObjectAnimator animator = ObjectAnimator.ofFloat(atMeView, "translationX", 0, atMeView.getWidth());
            animator.setDuration(350);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    atMeView.setVisibility(View.GONE);
                    animating = false;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showAtMeView();
                    }
                }
            });
            animator.start();
        }
    }

    private void loadGiftConfig() {
        // Gift list position is 3 for type "1" and 4 otherwise, the same mapping initGiftPanel
        // uses. The gift button is only ever switched on here.
        int position = 4;
        if (TextUtils.equals("1", groupType)) {
            position = 3;
        }
        GiftListLoader.load(position, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    chatLayout.getInputLayout().setGiftEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Wires three input-bar buttons: gift opens the gift panel, the face panel toggles the banner,
     * and airdrops opens the send dialog.
     */
    private void initInputLayout() {
        CustomInputLayout inputLayout = chatLayout.getInputLayout();
        inputLayout.setOnSendGiftCallbackListener(new CustomInputLayout.OnSendGiftCallbackListener() {
            @Override
            public void onSendGift() {
                giftPanel.show();
            }
        });
        inputLayout.setOnFaceViewListener(new CustomInputLayout.OnFaceViewListener() {
            @Override
            public void onFaceViewChanged(boolean isShow) {
                onFaceViewVisibilityChanged(isShow);
            }
        });
        inputLayout.setOnAirdropsClickListener(new CustomInputLayout.OnAirdropsClickListener() {
            @Override
            public void onAirdropsClick() {
                EventTracker.trackClick(TextUtils.equals("1", groupType) ? "" : "");
                showSendAirdropsDialog(0);
            }
        });
    }

    /**
     * Type "2" passes chat source "4", with familyGroupId as tag and the chat id as group. Every
     * other type passes "3", with the chat id as tag and no group id.
     */
    private void showSendAirdropsDialog(int airdropsType) {
        airdropsPresenter = new SendAirdropsDialog(activity);
        String tagId = "";
        String airdropsGroupId = "";
        String airdropsId = chatInfo.getId();
        String chatSource = "";
        if (TextUtils.equals("2", groupType)) {
            chatSource = "4";
            tagId = familyGroupId;
            airdropsGroupId = chatInfo.getId();
        } else {
            chatSource = "3";
            tagId = chatInfo.getId();
            airdropsGroupId = "";
        }
        airdropsPresenter.showDialog(airdropsId, tagId, airdropsGroupId, chatSource, "", new SendAirdropsDialog.AirdropsCallback() {
            @Override
            public void onAirdropChosen(AirdropsNodeBean airdropNode) {

            }
        });
    }

    //表情面板显示时隐藏横幅
    private void onFaceViewVisibilityChanged(boolean isShowing) {
        if (isShowing) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    private void initGiftPanel() {
        // When initViews runs again from onNewIntent, the previous panel is released and removed
        // from rootView before a new one is attached.
        if (giftPanel != null) {
            giftPanel.release();
            rootView.removeView(giftPanel);
        }
        final boolean isGroup = TextUtils.equals("1", groupType);
        // Attach position is 3 for type "1" and 4 otherwise; member selection starts switched on.
        giftPanel = GiftDisplayPanelWidget.attach(rootView, isGroup ? 3 : 4);
        giftPanel.setChatId(chatInfo.getId());
        giftPanel.toggleSelectMember(true);
        if (chatInfo instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) chatInfo;
            giftPanel.setGroupType(groupInfo.getGroupType());
        }
    }

    private void initChatLayout() {
        chatLayout.initDefault();
        // The input bar is switched to group mode and set up for the current groupType.
        chatLayout.getInputLayout().setGroup(true);
        chatLayout.getInputLayout().setFamilyInputLayout(groupType);

        // Tapping the unread pill scrolls to the newest message and clears the count.
        newMessageNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatLayout.getMessageLayout().scrollToEnd();
                resetNewMessageNum();
            }
        });
    }

    private void initMessageLayout() {
        // Sets the message font size and colours, and wires message, avatar and reply clicks plus
        // the scroll handling that drives the unread and @ pills.
        final CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));

        messageLayout.setOnItemClickListener(new CustomMessageLayout.MessageLayoutListener() {

            @Override
            public void onMessageClick(View view, int position, ChatMessage messageInfo) {
                //点击消息内容
                chatLayout.getMessageLayout().showItemPopMenu(position - 2, messageInfo, view, GroupChatBaseActivity.this.role, TextUtils.equals("1", groupType));
            }

            @Override
            public void onAvatarClick(View view, int position, ChatMessage messageInfo) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                //点击头像
                Bundle bundle = new Bundle();
                // Your own avatar opens the user detail page for the session accid. Another user's
                // avatar loads their IM profile, takes its unique number and opens the gift panel
                // for that user.
                if (messageInfo.isSelf()) {
                    bundle.putString("tagaccid", UserSession.getAccid());
                    ActivityLauncher.start(activity, UserDetailActivity.class, bundle);
                } else {
                    AccountUtils.getUserInfo(messageInfo.getFromUser(), new SingleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            onUserInfoLoaded((V2TIMUserFullInfo) data);
                        }

                        public void onUserInfoLoaded(V2TIMUserFullInfo userFullInfo) {
                            String uniqueNum = AccountUtils.getUniqueNum(userFullInfo, "");
                            showGiftPanelForUser(uniqueNum);
                        }
                    });
                }
            }

            @Override
            public void onReplyClick(View view, int position, ChatMessage messageInfo) {
                // A reply tap jumps to the quoted message.
                chatLayout.locateMessage(messageInfo, true);
            }
        });

        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // When scrolling stops: the count is cleared if the list is at the bottom, the @
                // pill is reshown if needed, and the subclass hook runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (chatLayout.getMessageLayout().isAtBottom()) {
                        //滚到底部清零
                        resetNewMessageNum();
                    }
                    showAtMeView();
                    onMessageScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moves under 10 px per callback are ignored, so small jitters reach neither the
                // hook nor the counter.
                if (Math.abs(dy) < 10) {
                    return;
                }
                onMessageScrolled(recyclerView, dx, dy);
                // When the pill is hidden with no text and the first visible item has index 10 or
                // less, all pending count posts are cancelled. updateNewMessageNum(false) then
                // shows the pill with a zero count, or keeps it hidden if the list is at the
                // bottom.
                if (StringUtils.isEmpty(newMessageNumView.getText().toString()) && newMessageNumView.getVisibility() == View.GONE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= 10) {
                        handler.removeCallbacksAndMessages(null);
                        updateNewMessageNum(false);
                    }
                }
            }
        });
    }

    private void initGroupType() {
        // Only a GroupInfo carries a type. Otherwise groupType keeps its previous value, which
        // starts as null.
        if (chatInfo instanceof GroupInfo) {
            groupType = ((GroupInfo) chatInfo).getGroupType();
        }
    }

    /**
     * A new intent with chatInfo switches this instance to that chat: loadData starts its request,
     * then initViews rebuilds the views. Intents without chatInfo are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            ChatInfo newInfo = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
            if (newInfo != null) {
                chatInfo = newInfo;
                loadData();
                initViews();
            }
        }
    }

    /**
     * Requests join info for the chat. The callback sets the role, group ids, title decoration,
     * gift panel and input family info, and group membership. A null result hides the enter pill
     * and finishes the screen.
     */
    public void loadData() {
        FamilyRequests.getJoinFamilyInfo(((GroupInfo) chatInfo).getGroupType(), chatInfo.getId(), new SingleCallback() {

            @Override
            public void onCallback(Object data) {
                onJoinInfoLoaded((JoinFamilyInfo) data);
            }

            public void onJoinInfoLoaded(JoinFamilyInfo joinGroupInfo) {
                // Stops if the activity became invalid while the request was running.
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                chatLayout.setChatInfo(chatInfo);
                // The cached role and group name for this chat are dropped, then refilled below.
                StringCache.remove(chatInfo.getId());
                if (joinGroupInfo != null) {
                    openJumpUrl(joinGroupInfo);
                    // The server value replaces the type taken from GroupInfo.
                    groupType = joinGroupInfo.getGroupType();
                    TextView titleText = (TextView) titleBar.getTitleText();

                    JoinFamilyInfo.FamilyGroupInfo familyGroupInfo = joinGroupInfo.getFamilyGroupInfo();
                    JoinFamilyInfo.SmallGroupInfo smallGroupInfo = joinGroupInfo.getSmallGroupInfo();

                    enterGroupLayout.setVisibility(View.GONE);

                    // The role is kept both as an int here and as a string in StringCache under
                    // the chat id.
                    role = StringUtils.parseInt(joinGroupInfo.getRole());
                    StringCache.putPrimary(chatInfo.getId(), joinGroupInfo.getRole());

                    String familyId = "";
                    String smallGroupId = "";
                    // Type "1" uses a plain title. The enter pill appears only when small-group
                    // info exists, and then the family id comes from that small group.
                    if (TextUtils.equals("1", groupType)) {
                        titleText.setCompoundDrawablePadding(0);
                        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (familyGroupInfo != null) {
                            familyId = familyGroupInfo.getGroupId();
                        }
                        if (smallGroupInfo != null) {
                            enterGroupText.setText("");
                            enterGroupLayout.setVisibility(View.VISIBLE);
                            familyId = smallGroupInfo.getFamilyGroupId();
                            smallGroupId = smallGroupInfo.getGroupId();

                            StringCache.putSecondary(chatInfo.getId(), smallGroupInfo.getGroupName());

                            ImageUtils.loadCircle(activity, smallAvatarView, smallGroupInfo.getGroupCover(), R.drawable.default_circle_head);
                            EventTracker.trackExposure("");
                        }
                        showLeaveVerifyHint();
                    } else if (TextUtils.equals("2", groupType)) {
                        titleText.setIncludeFontPadding(false);
                        titleText.setCompoundDrawablePadding(DimenUtils.dp2px(5));
                        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_family_small_group, 0);
                        smallGroupId = chatInfo.getId();
                        if (familyGroupInfo != null) {
                            enterGroupLayout.setVisibility(View.VISIBLE);
                            enterGroupText.setText("");
                            familyId = familyGroupInfo.getGroupId();
                            familyGroupId = familyGroupInfo.getGroupId();
                            ImageUtils.loadCircle(activity, smallAvatarView, familyGroupInfo.getGroupCover(), R.drawable.default_circle_head);
                            EventTracker.trackExposure("");
                        }
                        if (smallGroupInfo != null) {
                            familyId = smallGroupInfo.getFamilyGroupId();
                            smallGroupId = smallGroupInfo.getGroupId();
                        }
                    }
                    // Pushes the resolved ids into the gift panel, chat layout and input bar.
                    // Without small-group info, the type "1" small-group id keeps its initial
                    // value.
                    giftPanel.setGroupType(groupType);
                    giftPanel.updateBackpackInfo(chatInfo.getId(), familyId, smallGroupId, "");
                    chatLayout.setFamilyInfo(familyId, familyId, smallGroupId, groupType);
                    chatLayout.getInputLayout().setFamilyInfo(familyId, familyId, smallGroupId, groupType);

                    // Users not yet in the group are joined, and notifications are muted whether
                    // the join succeeds or fails. Existing members get notifications restored.
                    needJoinGroup = !joinGroupInfo.isInGroup();
                    if (needJoinGroup) {
                        GroupManager.joinGroup2(chatInfo.getId(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                GroupManager.muteGroupNotifications(chatInfo.getId());
                            }

                            @Override
                            public void onError(int code, String desc) {
                                GroupManager.muteGroupNotifications(chatInfo.getId());
                            }
                        });
                    } else {
                        GroupManager.restoreGroupNotifications(chatInfo.getId());
                    }
                    //关闭已打开的语音房页面
                    if (TextUtils.equals(chatInfo.getEnterSource(), "1")) {
                        // Enter source "1" finishes a ChatRoomAudioActivity found on the activity
                        // stack.
                        Activity ac = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
                        if (ac != null) {
                            ac.finish();
                        }
                    }
                } else {
                    enterGroupLayout.setVisibility(View.GONE);
                    finish();
                }
            }
        });
    }

    public void leaveGroupChat() {
        // Reports the visit for this group; called from onDestroy.
        if (chatInfo != null) {
            FamilyRequests.reportGroupVisit(((GroupInfo) chatInfo).getGroupType(), chatInfo.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Big-gift display and gift message handling resume, and the panel refreshes when needed.
        // onPause reverses the gift and banner parts.
        if (giftPanel != null) {
            giftPanel.showBigGift();
            giftPanel.refreshIfNeeded();
            giftPanel.setPauseReceiveGiftMsg(false);//恢复显示礼物
        }
        bannerView.startAutoScroll();
        // Rechecked on every resume so a role changed by signal is reflected.
        showLeaveVerifyHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops IM audio playback and dismisses any loading dialog when the screen leaves the
        // foreground.
        AudioPlayerManager.getInstance().stop();
        if (giftPanel != null) {
            giftPanel.hideBigGift();
            giftPanel.setPauseReceiveGiftMsg(true);//禁止显示礼物
        }
        hideLoading();
        bannerView.stopAutoScroll();
    }

    /**
     * Receives signal keys that familyEventListener does not handle; empty here.
     */
    public void onSocketMessage(JSONObject data, String key) {

    }

    public void onExtraInit() {
    }

    public void openJumpUrl(JoinFamilyInfo joinGroupInfo) {
        if (chatInfo instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) chatInfo;
            if (!TextUtils.isEmpty(groupInfo.getJumpUrl())) {
                // Shows the GroupInfo jump URL in a bottom H5 dialog as tall as the screen.
                new BottomH5Dialog(this, ScreenUtils.getScreenHeight(this), 1, true).showUrl(((GroupInfo) chatInfo).getJumpUrl());
            }
        }
    }

    /**
     * Hides the unread pill and resets both its text and the count kept in its tag.
     */
    private void resetNewMessageNum() {
        newMessageNumView.setVisibility(View.GONE);
        newMessageNumView.setText("");
        newMessageNumView.setTag(0);
    }

    private void showAtMeView() {
        // Does nothing when ChatGroupStore reports no @ messages or the pill is already visible.
        if (ChatGroupStore.hasNoAtMessage()) {
            return;
        }
        if (atMeView.getVisibility() == View.GONE) {
            atMeView.setVisibility(View.VISIBLE);
            // The slide-in waits for the next layout pass so the pill's width is measured. It
            // starts one width to the right, moves to 0 in 350 ms, and the listener removes itself
            // after one run.
            atMeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(atMeView, "translationX", atMeView.getWidth(), 0);
                    animator.setDuration(350);
                    animator.start();
                    atMeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * The count lives in the pill's tag. At the bottom, the pill is hidden and reset. Otherwise
     * isNew adds one: tag 5 becomes 6 and shows "6", while 99 becomes 100 and is no longer written
     * as a number. isNew false clears text and count but leaves the pill visible.
     */
    private void updateNewMessageNum(boolean isNew) {
        if (chatLayout.getMessageLayout().isAtBottom()) {
            newMessageNumView.setVisibility(View.GONE);
            resetNewMessageNum();
        } else {
            newMessageNumView.setVisibility(View.VISIBLE);
            int clickNum = StringUtils.toInt(newMessageNumView.getTag());
            if (isNew) {
                clickNum = clickNum + 1;
                newMessageNumView.setTag(clickNum);

                int number = StringUtils.toInt(newMessageNumView.getTag());
                if (number > 99) {
                    newMessageNumView.setText("");
                } else {
                    newMessageNumView.setText(number + "");
                }
            } else {
                newMessageNumView.setText("");
                newMessageNumView.setTag(0);
            }
        }
    }

    public void onMessageScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    public void onMessageScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * Gates the events that touch the chat UI: types 29, 40 and 27 need it, and 44 and 39 also
     * accept isMemberSelectActive.
     */
    protected abstract boolean isChatActive();

    protected abstract boolean isMemberSelectActive();

    protected void showGiftPanelForUser(String uniqueNum) {
        // The loading dialog stays up until the profile request returns, on success or error.
        showLoading();
        RoomApi.fetchUserProfile(uniqueNum, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean result) {
                hideLoading();
                // Member selection is switched off while one specific user is the recipient; the
                // dismiss listener below switches it back on.
                giftPanel.toggleSelectMember(false);
                GiftTextInfo giftTextInfo = GiftTextInfo.create(result.getAccid(), result.getInviteCode(), result.getNickName(), result.getHeadImage());
                giftPanel.setTextInfo(giftTextInfo);

                final FamilyRoomGiftUserView giftUserView = new FamilyRoomGiftUserView(activity);
                // The user header is added as a top view at slot 1 and removed from the same slot
                // on dismiss.
                giftPanel.showTopView(giftUserView, 1);
                String navigation = chatInfo instanceof GroupInfo ? ((GroupInfo) chatInfo).getGroupType() : "";
                giftUserView.setData(familyGroupId, chatInfo.getId(), navigation, result, new FamilyRoomGiftUserView.ActionCallback() {
                    @Override
                    public void onUserSelected(UserProfileBean user) {
                        // Picking the user closes the panel, inserts an @ span in the input and
                        // opens the keyboard.
                        giftPanel.hideGiftPanel(true);
                        CustomChatEditText editText = chatLayout.getInputLayout().getInputText();
                        editText.addAtSpan("@", user.getNickName(), user.getInviteCode(), user.getAccid(), user.getHeadImage());

                        ScreenUtils.showSoftInput(editText);
                        // The scroll runs 200 ms after the keyboard request so the list ends on
                        // the newest message.
                        chatLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatLayout.getMessageLayout().scrollToEnd();
                            }
                        }, 200);
                    }

                    @Override
                    public void onItemClicked() {
                        if (giftPanel.isShowing()) {
                            giftPanel.hideGiftPanel(true);
                        }
                    }

                    @Override
                    public void onInviteJoin(String accid, String accName, String accImg) {
                        // Invite opens the friend gift dialog for that user.
                        showFriendGiftDialog(accid, accName, accImg);
                    }
                });
                giftPanel.setOnGiftDialogDismissListener(new GiftDisplayPanelWidget.OnGiftDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        //移除顶部的view
                        giftPanel.toggleSelectMember(true);
                        giftPanel.clearReceiveUsers();
                        giftPanel.hideTopView(giftUserView, 1);
                    }
                });
                giftPanel.show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // An error only hides the loading dialog.
                hideLoading();
            }
        });
    }

    @Override
    public String getChatId() {
        // Returns an empty id when no chat is set.
        return chatInfo != null ? chatInfo.getId() : "";
    }

    @Override
    public void update(Observable o, Object arg) {
        // Handles AppEvents by type and ignores any other argument. Several branches compare the
        // event data with the current chat id, so events for other chats are skipped.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 43:
                    //关闭群聊页面关闭自己
                    if (TextUtils.equals((String) event.getData(), chatInfo.getId())) {
                        finish();
                    }
                    break;
                case 45:
                    //修改信息成功后刷新标题
                    FamilyGroupInfo groupInfo = (FamilyGroupInfo) event.getData();
                    // Retitles only when the edited group is this chat.
                    if (groupInfo != null && TextUtils.equals(groupInfo.getGroupId(), chatInfo.getId())) {
                        chatInfo.setChatName(groupInfo.getGroupName());
                        chatLayout.setChatInfo(chatInfo);
                    }
                    break;
                case 29:
                    if (isChatActive()) {
                        if (event.getData() instanceof GiftMessageBean) {
                            // Stores the gift and tries to play it; playback also requires
                            // giftConfirmed.
                            pendingGiftMessage = (GiftMessageBean) event.getData();
                            playGiftAnimation();
                        }
                    }
                    break;
                case 40:
                    if (isChatActive()) {
                        if (event.getData() instanceof ChatMessage) {
                            // 当前聊天面板不在底部，在收到消息后直接展示未读消息数，不进行滚动
                            if (!chatLayout.getMessageLayout().isAtBottom()) {
                                // Away from the bottom, the count rises one step after 150 ms. At
                                // the bottom, every posted update is cancelled and the pill
                                // hidden.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateNewMessageNum(true);
                                    }
                                }, 150);
                            } else {

                                if (newMessageNumView.getVisibility() == View.VISIBLE) {
                                    handler.removeCallbacksAndMessages(null);
                                    newMessageNumView.setVisibility(View.GONE);
                                    resetNewMessageNum();
                                }
                            }
                        }
                    }
                    break;
                case 44:
                    //选择@群成员
                    if ((isChatActive() || isMemberSelectActive())) {
                        if (event.getData() instanceof SelectMemberResult) {
                            SelectMemberResult memberResult = (SelectMemberResult) event.getData();
                            List<GroupMemberInfo> memberInfos = memberResult.getResult();
                            // An empty selection returns from update straight away.
                            if (memberInfos == null || memberInfos.size() == 0) {
                                return;
                            }
                            final CustomChatEditText edittext = chatLayout.getInputLayout().getInputText();
                            // Each selected member becomes one @ span in the input text.
                            for (int i = 0; i < memberInfos.size(); i++) {
                                GroupMemberInfo groupMemberInfo = memberInfos.get(i);
                                edittext.addAtSpan("@", groupMemberInfo.getNickName(), groupMemberInfo.getInviteCode(), groupMemberInfo.getAccId(), groupMemberInfo.getHeadImg());
                            }
                            // Focus and keyboard at 100 ms, then scroll to the end at 150 ms, in
                            // that order.
                            chatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    edittext.requestFocus();
                                    ScreenUtils.showSoftInput(edittext);
                                }
                            }, 100);
                            chatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatLayout.getMessageLayout().scrollToEnd();
                                }
                            }, 150);

                        }
                    }
                    break;
                case 36:
                    //更新消息状态
                    if (event.getData() instanceof ChatMessage) {
                        ChatMessage chatMessage = (ChatMessage) event.getData();
                        BaseChatMessageListener listener = chatLayout.getChatManager();
                        // Status 2 or 3 goes through updateMessageStatus, and any other status
                        // through replaceMessage. The list is refreshed only when that call
                        // returns true.
                        if (listener != null && (chatMessage.getStatus() == 2 || chatMessage.getStatus() == 3
                                ? listener.updateMessageStatus(chatMessage, chatMessage.getStatus()) : listener.replaceMessage(chatMessage, chatMessage.getStatus()))) {
                            chatLayout.notifyMessageStatusChanged();
                        }
                    }
                    break;
                case 39:
                    //更新选择@群成员
                    if (isChatActive() || isMemberSelectActive()) {
                        if (giftPanel != null) {
                            // Finds the member picker among the gift panel's top views, applies
                            // the new selection, and sets the panel recipients to the selected acc
                            // ids.
                            List<View> topChildViews = giftPanel.getLayoutTopChildView();
                            if (topChildViews != null) {
                                for (View view : topChildViews) {
                                    if (view instanceof SelectGiftMemberView) {
                                        Object object = event.getData();
                                        if (object instanceof SelectMemberResult) {
                                            SelectGiftMemberView giftMemberView = (SelectGiftMemberView) view;
                                            giftMemberView.setSelectMember((SelectMemberResult) object);
                                            GiftTextInfo giftTextInfo = GiftTextInfo.withText(giftMemberView.getSelectAccIds());
                                            giftPanel.setTextInfo(giftTextInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 27:
                    if (isChatActive() && event.getData() instanceof String) {
                        // The string payload is the lookup key passed to showGiftPanelForUser.
                        String to_accid = (String) event.getData();
                        showGiftPanelForUser(to_accid);
                    }
                    break;
                case 114: {
                    // Removes the airdrop whose id is the event data.
                    String airdropsId = (String) event.getData();
                    airdropsFloatView.removeAirdrops(airdropsId);
                    break;
                }
                case 115: {
                    // Adds the airdrop node and plays the animation for its type.
                    AirdropsNodeBean node = (AirdropsNodeBean) event.getData();
                    airdropsFloatView.addAirdrops(node);
                    playAirdropsAnimation(node.getAirdropsType());
                    break;
                }
                case 37: {
                    if (event.getData() instanceof String) {
                        String groupId = (String) event.getData();
                        // Shows the @ pill when the event names this chat.
                        if (TextUtils.equals(chatInfo.getId(), groupId)) {
                            showAtMeView();
                        }
                    }
                    break;
                }
                case 203: {
                    JSONObject object = (JSONObject) event.getData();
                    if (object != null) {
                        // The hint is hidden before the payload's group is checked; the result
                        // dialog opens only for this chat.
                        chatLayout.getHundredGoldCardHintView().hide();
                        HundredGoldCardBean can = JsonUtils.fromJson(object.toString(), HundredGoldCardBean.class);
                        if (can != null) {
                            if (chatInfo != null && TextUtils.equals(chatInfo.getId(), can.getGroup_id())) {
                                new HundredGoldResultDialog(activity).showCard(can);
                            }
                        }
                    }
                    break;
                }
                case 202: {
                    JSONObject object = (JSONObject) event.getData();
                    if (object != null) {
                        HundredGoldCardBean can = JsonUtils.fromJson(object.toString(), HundredGoldCardBean.class);
                        if (can != null) {
                            if (chatInfo != null && TextUtils.equals(chatInfo.getId(), can.getGroup_id())) {
                                HundredGoldCardEntryDialog card = null;
                                // The entry dialog is shown only when user_num is 0. The hint view
                                // gets the card in both cases, with a null dialog otherwise.
                                if (can.getUser_num() == 0) {
                                    card = new HundredGoldCardEntryDialog(activity);
                                    card.showCard(can);
                                }
                                chatLayout.getHundredGoldCardHintView().update(can, card);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    //空投动效
    private void playAirdropsAnimation(int airdropsType) {
        // Calls within 50 ms of the last accepted one are dropped: at 1000 ms and 1030 ms, only
        // the first plays.
        if (System.currentTimeMillis() - lastAirdropsTime <= 50) {
            return;
        }
        lastAirdropsTime = System.currentTimeMillis();
        // A running airdrop animation is stopped before the new one starts.
        if (airdropsSvgaPlaying) {
            airdropsGiftView.stopAnimation(true);
        }
        String animationPath = "";
        // Type 1 and type 2 pick different SVGA assets; other types leave the path unset.
        if (airdropsType == 1) {
            animationPath = "airdrops_luxury_gift_anim.svga";
        } else if (airdropsType == 2) {
            animationPath = "airdrops_super_gift_anim.svga";
        }
        airdropsGiftView.setVisibility(View.VISIBLE);
        // Every accepted call schedules a hide 4000 ms later, which stops whatever is playing and
        // clears airdropsSvgaPlaying.
        MainThreadExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                airdropsGiftView.stopAnimation(true);
                airdropsGiftView.setVisibility(View.GONE);
                airdropsSvgaPlaying = false;
            }
        }, 4000);
        airdropsSvgaPlaying = true;
        com.svgaplayer.h.b(airdropsGiftView, animationPath);
    }

    //好友礼物弹窗
    private void showFriendGiftDialog(String name, String nickName, String headImg) {
        // Fetches friend gift data, then opens FriendGiftDialog with scene "17004" for type "2"
        // and "16004" otherwise. A successful send sets giftConfirmed and tries the pending gift
        // animation; error messages are toasted.
        RoomApi.fetchFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift result) {
                String webUrl = "";
                String scene = "";
                if (TextUtils.equals("2", groupType)) {
                    webUrl = "";
                    scene = "17004";
                } else {
                    webUrl = "";
                    scene = "16004";
                }
                FriendGiftDialog dialog = FriendGiftDialog.create(activity, webUrl, scene, headImg, chatInfo.getId());
                dialog.setData(name, nickName, result);
                dialog.setOnSendListener(new SingleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        onSendResult((Boolean) data);
                    }

                    public void onSendResult(Boolean isSendSucc) {
                        if (isSendSucc) {
                            giftConfirmed = true;
                            playGiftAnimation();
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    MessageToast.showMessage(errorMsg);
                }
            }
        });
    }

    //播放svga动画效果
    private void playGiftAnimation() {
        // Plays only when a gift message is pending, a friend gift send was confirmed, and the
        // gift is a big gift.
        if (pendingGiftMessage == null || !giftConfirmed) {
            return;
        }
        GiftEntity giftEntity = pendingGiftMessage.getGiftEntity();
        if (giftEntity == null) {
            return;
        }
        if (!giftEntity.isBigGift()) {
            return;
        }
        final String localPath = GiftHelper.getGiftFilePath(giftEntity);
        File file = new File(localPath);
        boolean isExist = file.exists();
        // Only SVGA gifts play. A file already stored at GiftHelper's path is used first;
        // otherwise the special icon URL is used.
        if (giftEntity.isSVGA()) {
            loadGiftSvga(isExist ? file.getPath() : giftEntity.getSpecialIcon(), isExist);
        }
    }

    private void loadGiftSvga(String giftUrl, boolean isLocal) {
        // The view plays one loop and is hidden again when the loop finishes.
        giftSvgaView.setVisibility(View.VISIBLE);
        giftSvgaView.setLoops(1);
        giftSvgaView.setCallback(new com.svgaplayer.SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                giftSvgaView.setVisibility(View.INVISIBLE);
                giftSvgaView.stopAnimation();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        // isLocal picks which of the two loader calls receives the path. Both start the movie on
        // success and hide the view on error.
        if (isLocal) {
            com.svgaplayer.h.b(giftUrl, new ResultCallback<com.svgaplayer.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.svgaplayer.SVGAVideoEntity result) {
                    startGiftSvga(result);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    giftSvgaView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            com.svgaplayer.h.a(giftUrl, new ResultCallback<com.svgaplayer.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.svgaplayer.SVGAVideoEntity result) {
                    startGiftSvga(result);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    giftSvgaView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void startGiftSvga(com.svgaplayer.SVGAVideoEntity movieEntity) {
        try {
            // Applies the pending message's animation config before starting. Each entry whose key
            // names an image in the movie replaces that image.
            Map<String, ByteString> imageMap = movieEntity.getMovieItem().images;
            com.svgaplayer.SVGADynamicEntity dynamicEntity = new com.svgaplayer.SVGADynamicEntity();
            AnimationConfig config = pendingGiftMessage.getAnimationConfig();
            if (config != null) {
                if (config.getData() != null && !config.getData().isEmpty()) {
                    for (AnimationConfig.DataBean dataBean : config.getData()) {
                        if (dataBean == null) {
                            continue;
                        }
                        if (imageMap.containsKey(dataBean.getKey())) {
                            // Type "1" draws the value as text, in its colour (white by default)
                            // and size (32 px when not positive). Type "2" uses the value as a
                            // replacement image.
                            if (TextUtils.equals("1", dataBean.getType())) {
                                String textColor = dataBean.getTextColr();
                                int textSize = dataBean.getTextSize();

                                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                                textPaint.setColor(!TextUtils.isEmpty(textColor) ? ResourceUtils.parseColor(textColor) : ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                                textPaint.setTextSize(textSize > 0 ? textSize : 32.f);
                                //替换文本
                                dynamicEntity.setDynamicText(dataBean.getValue(), textPaint, dataBean.getKey());
                            } else if (TextUtils.equals("2", dataBean.getType())) {
                                //替换图片
                                dynamicEntity.setDynamicImage(dataBean.getValue(), dataBean.getKey());
                            }
                        }
                    }
                }
            }

            // Combines the movie with the replacements so they render in place of the original
            // layers.
            com.svgaplayer.SVGADrawable drawable = new com.svgaplayer.SVGADrawable(movieEntity, dynamicEntity);
            giftSvgaView.setImageDrawable(drawable);
            giftSvgaView.startAnimation();
        } catch (Exception e) {
            // Any exception during setup is printed, and the animation is not started.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The gift panel, family banner and message holders are released, the chat is exited and
        // the visit reported, all before super.onDestroy.
        if (null != giftPanel) {
            giftPanel.release();
            GiftDisplayPanelWidget.detach(rootView, giftPanel);
        }
        if (chatLayout.getFamilyBannerView() != null) {
            chatLayout.getFamilyBannerView().release();
        }
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().releaseHolders();
        }
        chatLayout.exitChat();
        leaveGroupChat();
        super.onDestroy();
        // After super, notifications and cached strings for the chat are cleared, all three
        // listeners unregistered, posted count updates cancelled and the airdrop view released.
        if (chatInfo != null) {
            PushManager2.getInstance().clearNotification(chatInfo.getId());
            StringCache.remove(chatInfo.getId());
        }
        CallSignalManager.getInstance().removeListener(familyEventListener);
        MessageUpdateDispatcher.removeListener(messageListener);
        EventBus.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        airdropsFloatView.release();
    }

    public void showLoading() {
        // No-op once the activity is destroyed.
        if (isActivityDestroyed()) {
            return;
        }
        // The dialog is created on first use and reused for later calls.
        if (progressDialog == null) {
            progressDialog = LoadingDialogFactory.create(this);
            progressDialog.show();
        }
        progressDialog.show();
    }

    public void hideLoading() {
        // Dismisses only a dialog that exists and is showing; no-op once destroyed.
        if (isActivityDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // In half-screen mode the exit slides out. overridePendingTransition takes effect when
        // called right after super.finish.
        if (isHalfScreenMode()){
            overridePendingTransition(com.m7.imkfsdk.R.anim.dialog_slide_in_left, com.m7.imkfsdk.R.anim.dialog_slide_out_right);
        }
    }

    @Override
    public void onKeyboardShow(int height) {
        // Half-screen mode grows the chat to 95% of screen height while typing (1900 px of 2000),
        // and onKeyboardHide restores 70%.
        keyboardShowing = true;
        if (isHalfScreenMode()) {
            RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            chatLayoutParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.95f);
        }
        // The skill effect view moves up by the keyboard height and returns to 0 on hide.
        skillEffectView.setTranslationY(-height);
    }

    @Override
    public void onKeyboardHide(int height) {
        keyboardShowing = false;
        if (isHalfScreenMode()) {
            RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            chatLayoutParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
        }
        skillEffectView.setTranslationY(0);
    }

    /**
     * Routes socket signals by key: join notices, role changes and skill effects are handled here,
     * and every other key goes to onSocketMessage.
     */
    private final CallSignalListener familyEventListener = new CallSignalListener() {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onMessage(JSONObject data, String key) {
            // Join notices are queued, and a chain starts only when none is running.
            if ("joinGroupChat".equals(key)) {
                pendingJoinQueue.add(data);
                if (!joinShowing) {
                    showNextJoinNotice();
                }
            } else if ("FAMILY_MEMBER_INFO_CHANGE".equals(key)) {
                //角色改变
                try {
                    String accId = data.optString("accid");
                    // Only changes for the current user update role and its cached string. Data
                    // without a role field is ignored.
                    if (TextUtils.equals(UserSession.getAccid(), accId)) {
                        if (data.has("role")) {
                            int role = data.optInt("role");
                            GroupChatBaseActivity.this.role = role;
                            StringCache.putPrimary(chatInfo.getId(), String.valueOf(GroupChatBaseActivity.this.role));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("SKILL_ANIMATION".equals(key)) {
                //播放特效
                if (data == null) {
                    return;
                }
                if (chatInfo == null){
                    return;
                }
                String chatId = data.optString("chatId");
                // Skill effects are queued only for this chat.
                if (TextUtils.equals(chatId, chatInfo.getId())) {
                    skillEffectView.enqueueAnimations(data);
                }
            } else {
                onSocketMessage(data, key);
            }
        }
    };

    //依次展示进群通知
    public void showNextJoinNotice() {
        // Takes one notice. An empty queue ends the chain and hides the banner, and notices for
        // other groups are skipped by calling this method again.
        JSONObject data = pendingJoinQueue.poll();
        if (data == null) {
            joinShowing = false;
            enterLayout.setVisibility(View.GONE);
        } else {
            String groupId = data.optString("groupId");
            if (TextUtils.equals(groupId, chatInfo.getId())) {
                joinShowing = true;
                enterLayout.setVisibility(View.VISIBLE);
                // The badge is reset first, so a badge from an earlier notice does not stay for a
                // member whose role gets none.
                roleView.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
                int role = data.optInt("role");
                int bgResId = R.drawable.ic_group_enter_owner_bg;
                // Role 1 and the two FamilyTypeUtil role checks each set a badge and keep the
                // highlighted background; every other role gets the plain background.
                if (role == 1) {
                    roleView.setImageResource(R.drawable.ic_role_owner);
                } else if (FamilyTypeUtil.isGroupTypeA(role)) {
                    roleView.setImageResource(R.drawable.ic_role_vice_owner);
                } else if (FamilyTypeUtil.isGroupTypeB(role)) {
                    roleView.setImageResource(R.drawable.ic_role_elders);
                } else {
                    bgResId = R.drawable.ic_group_enter_bg;
                }
                enterLayout.setBackgroundResource(bgResId);

                String headImg = data.optString("headImg");
                String nick = data.optString("nickName");
                enterNickView.setText(nick);
                ImageUtils.loadCircleWithBorder(this, enterAvatarView, headImg, R.drawable.default_circle_head,
                        -1.5776502E09F, DimenUtils.dp2px(1));
                int screenW = ScreenUtils.getScreenWidth((Context) this);

                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(enterLayout, "translationX", screenW, marginSmall);
                inAnimator.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator stayAnimator = ObjectAnimator.ofFloat(enterLayout, "translationX", marginSmall, -slideDistance);
                stayAnimator.setStartDelay(1500);

                // The exit plays after the entrance, and its start delay adds a 1500 ms pause in
                // between.
                animatorSet.play(stayAnimator).after(inAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showNextJoinNotice();
                    }
                });
                // The set's duration applies to both slides. With the pause, each notice takes
                // about 3.5 s before the end listener shows the next one.
                animatorSet.setDuration(1000);
                animatorSet.start();
            } else {
                showNextJoinNotice();
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the keyboard listener so no callbacks reach this activity after it leaves the
        // window.
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
        }
    }

    /**
     * Updates a message already shown when the IM SDK reports it modified. Only messages found by
     * id in the chat manager, whose first element is custom, are handled.
     */
    private final IMMessageListener messageListener = new IMMessageListener() {
        @Override
        public void onMessageModified(V2TIMMessage v2Message) {
            if (chatLayout == null) {
                return;
            }
            if (chatInfo == null || chatLayout.getChatManager() == null) {
                return;
            }
            BaseChatMessageListener chatMsgListener = chatLayout.getChatManager();
            ChatMessage message = chatMsgListener.findMessage(v2Message.getMsgID());
            if (message != null) {
                V2TIMElem elem = ChatMessage.getFirstElem(v2Message);
                if (!(elem instanceof V2TIMCustomElem)) {
                    return;
                }
                byte[] data = ((V2TIMCustomElem) elem).getData();
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String content = new String(data);
                JSONObject data1 = ImMessageHandler.parseJson(content);
                // JSON with msgType 1 is stored as custom JSON. Anything else is stored as extra
                // JSON, including a null parse result.
                if (data1 != null && data1.optInt("msgType") == 1) {
                    message.setCustomJson(data1);
                } else {
                    message.setExtraJson(data1);
                }
                // The stored IM message is replaced before the manager update and the list
                // refresh.
                message.setTimMessage(v2Message);
                chatMsgListener.updateMessage(message);
                chatLayout.notifyMessageUpdated();
            }
        }
    };
}
