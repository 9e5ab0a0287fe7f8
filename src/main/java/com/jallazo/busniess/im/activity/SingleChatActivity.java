/*
 * Runs a one-to-one chat screen. It reads a ChatInfo from the launching intent and builds the
 * title bar, message list and input area on a CustomChatLayout. For accounts that are not
 * official, it also loads peer profile data, the gift panel, banners, quick messages, the
 * conversation countdown and CP relation views. Incoming CallSignalManager signals, IM send
 * callbacks and EventBus AppEvents are routed into that layout while the screen lives. The three
 * listeners are registered at the end of onCreate and removed in onDestroy, and refreshChatView
 * runs again whenever onNewIntent delivers a new ChatInfo.
 */
package com.jallazo.busniess.im.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.banner.view.DragBannerView;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.ktv.FriendRelationCache;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.share.ShareConfirmDialog;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.view.FindTaView2;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.resource.GiftListLoader;
import com.jallazo.busniess.gift.view.SkillEffectView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.bean.CpIntimacyInfo;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.bean.UserProfile;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.ConversationMeta;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.status.ConversationStatusManager;
import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.dialog.RecommendMsgListDialog;
import com.jallazo.busniess.im.dialog.SendFriendGiftDialog;
import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.IMMessageListener;
import com.jallazo.busniess.im.layout.view.CustomAbsChatLayout;
import com.jallazo.busniess.im.layout.view.CustomChatLayout;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.manager.SingleChatManager;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.precheck.FamilyGroupManager;
import com.jallazo.busniess.im.precheck.ImMessageHandler;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.busniess.im.view.AddFriendView;
import com.jallazo.busniess.im.view.CpRoomView;
import com.jallazo.busniess.im.view.InviteCpView;
import com.jallazo.busniess.im.view.TempMatchTaskView;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.dialog.EditGameCardDialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.push.PushManager2;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Hosts a single conversation and reacts to keyboard show and hide through KeyboardHelper. It also
 * observes the app EventBus, which is a java.util.Observable, so it receives AppEvents through
 * update.
 */
public class SingleChatActivity extends BaseActivity implements KeyboardHelper.KeyboardListener, Observer {

    /**
     * Central view that owns the input layout, message layout, title bar and chat manager. Almost
     * every method here goes through it.
     */
    private CustomChatLayout chatLayout;
    private ViewGroup rootView;
    private FindTaView2 findTaView;
    /**
     * Slide-out animation for findTaView, kept so that a running slide can be detected and
     * cancelled before the view is brought back.
     */
    private ObjectAnimator findTaAnimator;

    private TextView inviteEnterRoomView;

    /**
     * Transparent overlay that is only shown in half-screen mode (enter source "2"). Tapping it
     * closes the keyboard or the screen.
     */
    private View clickMaskView;

    /**
     * Conversation descriptor taken from the intent extras under "chatInfo". It is replaced in
     * onNewIntent and mutated in place by loadUserInfo. Most methods assume it is non-null.
     */
    private ChatInfo chatInfo;

    private SkillEffectView skillEffectView;

    /**
     * Identifier for this instance in SingleChatManager, built from hashCode(). It is added in
     * onCreate and removed in onDestroy.
     */
    private String chatKey;

    private GiftDisplayPanelWidget giftDisplayPanel;
    private TitleBar titleBar;

    private TempMatchTaskView tempMatchTaskView;

    /**
     * Time of the last "typing started" signal, in System.currentTimeMillis. It throttles
     * sendTypingStart to one signal per second.
     */
    private long lastTypingSentTime;
    /**
     * Time of the last "typing stopped" signal. sendTypingStart stays silent for 200 ms after a
     * stop.
     */
    private long lastTypingStopTime;

    /**
     * True while the title bar shows the peer-is-typing icon. It keeps the start and end callbacks
     * from re-applying the same change.
     */
    private boolean isTyping;
    /**
     * Title text saved by updateTitleText, used to restore the title when the typing indicator
     * ends.
     */
    private String titleBackup;

    /**
     * Countdown shown in the title bar's left group. It is created by loadConversationTimer and
     * stays null when the status type is "5" or "6" or the load fails.
     */
    private CustomChronometer countDownChronometer;

    private DragBannerView dragBannerView;

    private LoadingDialog loadingDialog;

    private KeyboardHelper keyboardHelper;
    /**
     * Set by the KeyboardHelper callbacks. The half-screen mask uses it to decide between hiding
     * the keyboard and finishing.
     */
    private boolean isKeyboardShowing;

    /**
     * Status from loadLoveBellStatus, stored only when a countdown is set up. The
     * CP_RELATION_CHANGE branch reads isPremiumType from it.
     */
    private LoveBellStatus conversationInfo;

    private RecommendMsgListDialog recommendMsgDialog;

    /**
     * Receives signals from CallSignalManager and dispatches on the payload string. Each branch
     * checks that the signal concerns this conversation before touching views.
     */
    private final CallSignalListener chatSignalListener = new CallSignalListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onSignal(JSONObject object, String payload) {
            // The peer's typing state. The sender side of this class puts "1" in typingParam on
            // start and "0" on stop. Only signals whose fromInviteCode equals this chat's id are
            // forwarded to the layout's typing listener.
            if ("CHAT_WRITING".equals(payload)) {
                try {
                    if (object != null
                            && TextUtils.equals(object.optString("fromInviteCode"), chatInfo.getId())) {
                        String typingParam = object.optString("typingParam");
                        if (!TextUtils.isEmpty(typingParam)) {
                            chatLayout.getTypingListener().onTyping(typingParam);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("CP_RELATION_CHANGE".equals(payload)) {
                // The relation is re-fetched first. The countdown is then stopped and hidden only
                // for a matching pair: a premium status with signal type "2", or a non-premium
                // status with signal type "1". Any other combination leaves the timer running.
                refreshCpRelation();
                if (conversationInfo != null) {
                    if (conversationInfo.isPremiumType()) {
                        if (object != null && TextUtils.equals("2", object.optString("type"))) {
                            if (countDownChronometer != null) {
                                countDownChronometer.setTimerListener(null);
                                countDownChronometer.stop();
                                countDownChronometer.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (object != null && TextUtils.equals("1", object.optString("type"))) {
                            if (countDownChronometer != null) {
                                countDownChronometer.setTimerListener(null);
                                countDownChronometer.stop();
                                countDownChronometer.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else if ("INTIMACY_CHANGE".equals(payload)) {
                if (object != null && chatInfo != null) {
                    String fromAccid = object.optString("fromAccid");
                    String toAccid = object.optString("toAccid");

                    // The accid pair is accepted in either direction. For example, a change from
                    // me to the peer and one from the peer to me both trigger refreshCpIntimacy,
                    // while a change involving a third user is ignored.
                    if ((TextUtils.equals(AccountManager.getInstance(context).getAccid(), fromAccid) &&
                            TextUtils.equals(chatInfo.getAccId(), toAccid))
                            || (TextUtils.equals(AccountManager.getInstance(context).getAccid(), toAccid) &&
                            TextUtils.equals(chatInfo.getAccId(), fromAccid))) {
                        refreshCpIntimacy();
                    }
                }
            } else if ("CP_INTIMACY_VALUE_CHANGE".equals(payload)) {
                if (object != null && chatInfo != null) {
                    String userAccid = object.optString("accid");
                    String cpAccid = object.optString("cp_accid");
                    // Same two-way accid check as above, but using the "accid" and "cp_accid"
                    // keys. The new intimacy values arrive inline as JSON, so no request is made.
                    if ((TextUtils.equals(AccountManager.getInstance(context).getAccid(), userAccid) &&
                            TextUtils.equals(chatInfo.getAccId(), cpAccid))
                            || (TextUtils.equals(AccountManager.getInstance(context).getAccid(), cpAccid) &&
                            TextUtils.equals(chatInfo.getAccId(), userAccid))) {

                        CpIntimacyInfo.IntimacyInfo info = JsonUtils.fromJson(object.optString("intimacy_info"),
                                CpIntimacyInfo.IntimacyInfo.class);
                        chatLayout.getUpgradeCpView().updateIntimacy(info);
                    }

                }
            } else if ("SKILL_ANIMATION".equals(payload)) {
                if (object != null && chatInfo != null) {
                    String chatId = object.optString("chatId");
                    // A substring match: the signal's chatId must contain both our invite code and
                    // this chat's id. Animations are then queued on skillEffectView rather than
                    // played at once.
                    if (chatId.contains(UserSession.getInviteCode()) && chatId.contains(chatInfo.getId())) {
                        skillEffectView.enqueueAnimations(object);
                    }
                }
            } else if ("PRIVATE_CHAT_GAME_CARD".equals(payload)) {
                if (object != null && chatInfo != null) {
                    showGameCardDialog();
                }
            }
        }
    };

    /**
     * Called by the IM layer when a sent message changes. It matches the message to the local
     * ChatMessage by message id, re-parses its custom payload and marks it sent so the list shows
     * the final state.
     */
    private final IMMessageListener messageSendListener = new IMMessageListener() {
        @Override
        public void onMessageChanged(V2TIMMessage v2TIMMessage) {
            if (chatLayout != null && chatInfo != null && chatLayout.getChatManager() != null) {
                BaseChatMessageListener chatManager = chatLayout.getChatManager();
                ChatMessage chatMessage = chatManager.getMessageById(v2TIMMessage.getMsgID());
                if (chatMessage != null) {
                    // Only custom elements are handled. Messages whose first element is of another
                    // type are left untouched here.
                    V2TIMElem v2TIMElem = ChatMessage.getFirstElem(v2TIMMessage);
                    if (v2TIMElem instanceof V2TIMCustomElem) {
                        byte[] data = ((V2TIMCustomElem) v2TIMElem).getData();
                        // The payload bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String mJsonStr = new String(data);
                        JSONObject json = ImMessageHandler.parseJson(mJsonStr);
                        // A msgType of 1 selects the common-message parser. Everything else,
                        // including a payload that did not parse to JSON and so leaves json null,
                        // goes to parseCustomMsg.
                        if (json != null && json.optInt("msgType") == 1) {
                            chatMessage.parseCommonMsg(json);
                        } else {
                            chatMessage.parseCustomMsg(json);
                        }
                        chatMessage.setTimMessage(v2TIMMessage);
                        chatManager.markSent(chatMessage);
                        chatLayout.scrollToEnd();
                    }
                }
            }
        }
    };

    /**
     * Binds views, registers this chat, validates the intent and builds the screen. The signal, IM
     * and EventBus listeners are registered last, so an early return on a missing ChatInfo leaves
     * none of them registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
        setStatusBarTransparent(true);
        rootView = findViewById(R.id.rootView);
        chatLayout = findViewById(R.id.chat_layout);
        findTaView = findViewById(R.id.find_ta);
        inviteEnterRoomView = findViewById(R.id.tv_invite_enter_room);
        skillEffectView = findViewById(R.id.skillView);
        clickMaskView = findViewById(R.id.view_click);
        tempMatchTaskView = findViewById(R.id.temp_match_task_view);
        dragBannerView = findViewById(R.id.drag_banner_view);

        // Registered before the ChatInfo check, so even an instance that finishes immediately is
        // removed again in onDestroy.
        chatKey = hashCode() + "";
        SingleChatManager.getInstance().addChat(chatKey);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        } else {
            chatInfo = null;
        }
        // Without a ChatInfo nothing below can run, because nearly every method dereferences
        // chatInfo. The screen closes and a toast explains the failure.
        if (chatInfo == null) {
            finish();
            MessageToast.showMessage(ResourceUtils.getString(R.string.im_str_enter_chat_error));
            return;
        }

        // Recommended messages are preloaded only for non-official chats. Official accounts have
        // no input area to use them.
        if (!ChatUtils.isOfficialAccount(chatInfo.getId())) {
            recommendMsgDialog = new RecommendMsgListDialog(this);
            recommendMsgDialog.loadMsgs(chatInfo.getId());
        }

        // Clears pending notifications for this chat on entry. onDestroy clears them again on
        // exit.
        PushManager2.getInstance().clearNotification(chatInfo.getId());
        ImLoginManager.getInstance().checkLogin();

        // All view setup lives in refreshChatView so that onNewIntent can rebuild the same screen
        // for a different ChatInfo.
        refreshChatView();

        CallSignalManager.getInstance().connect();
        CallSignalManager.getInstance().addListener(chatSignalListener);

        ImListenerRegistry.addListener(messageSendListener);
        EventBus.getInstance().addObserver(this);
    }

    /**
     * True when the chat was entered with source "2", which selects the half-screen layout in
     * several methods here.
     */
    private boolean isEnterSourceTwo() {
        return chatInfo != null && TextUtils.equals("2", chatInfo.getEnterSource());
    }

    private boolean isEnterSourceThree() {
        return chatInfo != null && TextUtils.equals("3", chatInfo.getEnterSource());
    }

    /**
     * Builds the whole screen from the current chatInfo, and may run more than once per instance
     * through onNewIntent. Official accounts stop after input visibility and only get the secret
     * tips. Every other account gets profile, gifts, input, family, audio-room, quick-message,
     * timer, banner and task setup.
     */
    private void refreshChatView() {
        if (isEnterSourceTwo()) {
            // Half-screen mode sizes the chat to 70% of the screen height. On a 2000 px screen
            // that is 1400 px, and onKeyboardShow raises it to 1900 px.
            ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
            clickMaskView.setVisibility(View.VISIBLE);
            // Tapping outside the chat first dismisses the keyboard, and only a second tap closes
            // the screen.
            clickMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isKeyboardShowing) {
                        chatLayout.getInputLayout().hideSoftInput();
                    } else {
                        finish();
                    }
                }
            });
        }
        setupTitleBar();
        setupChatLayout();
        setupMessageLayout();
        // setupInputVisibility returns true when the input was hidden, meaning the chat is with an
        // official account.
        boolean inputHidden = setupInputVisibility();
        if (!inputHidden) {
            loadUserInfo();
            showGiftPanel();
            setupInputLayout();
            loadInputGifts();
            setupFamilyInfo();
            setupAudioRoomEntry(true);
            findTaView.bindTarget(chatInfo.getAccId(), chatInfo.getChatName(), chatInfo.getId());
            loadQuickMessages();

            loadConversationTimer();
            loadBanner();

            tempMatchTaskView.showTask(chatInfo.getAccId(), isEnterSourceThree());
            loadUserProfile(chatInfo.getAccId());
        } else {
            showSecretTips();
        }

        // The authenticated flag is consumed here, so the pending tip appears once. It is shown
        // 2500 ms later and skipped if the activity was destroyed in the meantime.
        if (RelationManager.getInstance().isAuthenticated()) {
            RelationManager.getInstance().clearAuthenticated();
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityDestroyed()) {
                        return;
                    }
                    chatLayout.showPendingTip();
                }
            }, 2500L);
        }
    }

    /**
     * Fetches the peer's IM profile and hands it to the message adapter as the user card.
     */
    private void loadUserProfile(String accountId) {
        UserProfileApi.getInstance().getImUserInfo(accountId, this::applyUserProfile);
    }

    /**
     * Tolerates a missing layout, message layout or adapter. errorMsg is not inspected, so a null
     * profile is passed to the adapter as is.
     */
    private void applyUserProfile(UserProfile userProfile, String errorMsg) {
        if (chatLayout != null) {
            CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
            if (messageLayout != null) {
                CustomMessageListAdapter adapter = messageLayout.getAdapter();
                if (adapter != null) {
                    adapter.setUserCard(userProfile);
                }
            }
        }
    }

    /**
     * Only secret accounts get the tips panel. The ViewStub is inflated lazily, and the three tips
     * each open their own H5 page.
     */
    private void showSecretTips() {
        if (ChatUtils.isSecretAccount(chatInfo.getId())) {
            EventTracker.trackShow("");
            ViewStub stub = chatLayout.findViewById(R.id.secret_tab_view_stub);
            // After inflation a ViewStub removes itself from the hierarchy, so on a later
            // refreshChatView this lookup returns null and the tips are not inflated twice.
            if (stub != null) {
                View view = stub.inflate();
                view.findViewById(R.id.tv_secret_tips_1).setOnClickListener(this::onSecretTip1Click);
                view.findViewById(R.id.tv_secret_tips_2).setOnClickListener(this::onSecretTip2Click);
                view.findViewById(R.id.tv_secret_tips_3).setOnClickListener(this::onSecretTip3Click);
            }
        }
    }

    /**
     * Each tip click is tracked with its index ("0", "1" or "2") before opening its URL.
     */
    private void onSecretTip1Click(View v) {
        EventTracker.trackClickWithValue("", "0");
        H5Navigator.openH5(this, ApiUrls.URL_SECRET_TIPS_1);
    }

    private void onSecretTip2Click(View v) {
        EventTracker.trackClickWithValue("", "1");
        H5Navigator.openH5(this, ApiUrls.URL_SECRET_TIPS_2);
    }

    private void onSecretTip3Click(View v) {
        EventTracker.trackClickWithValue("", "2");
        H5Navigator.openH5(this, ApiUrls.URL_SECRET_TIPS_3);
    }

    /**
     * Shows or hides the invite-to-room button depending on chatInfo.isEnterAudioRoom. reportEvent
     * is true only for the initial setup, so re-runs from setPanelVisible(false) do not count
     * another show event.
     */
    private void setupAudioRoomEntry(boolean reportEvent) {
        if (chatInfo.isEnterAudioRoom()) {
            inviteEnterRoomView.setVisibility(View.VISIBLE);
            inviteEnterRoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rate-limited by ClickUtils.checkSendInterval. A rejected click only shows a
                    // toast.
                    if (!ClickUtils.checkSendInterval()) {
                        MessageToast.showMessage("发送太频繁，请稍后再试");
                        return;
                    }
                    // The peer profile is fetched before sharing so it can be attached to the
                    // conversation entry that carries the share.
                    AccountUtils.getUserInfo(chatInfo.getId(), new SingleCallback() {
                        @Override
                        public void onCallback(Object result) {
                            onUserInfo((V2TIMUserFullInfo) result);
                        }

                        public void onUserInfo(V2TIMUserFullInfo userInfo) {
                            LiveInfo liveInfo =
                                    LiveRoomManager.getInstance().getLiveInfo(chatInfo.getRoomId());
                            if (liveInfo != null) {
                                EventTracker.trackClick("");
                                List<ConversationInfo> mDataSource = ConversationManager.getInstance().getSortedConversations();
                                ConversationInfo mCurrentConversation = null;
                                // Linear search of the sorted conversation list for this chat's
                                // id. If the conversation is not in the list, no share is sent.
                                for (int i = 0; i < mDataSource.size(); i++) {
                                    ConversationInfo conversation = mDataSource.get(i);
                                    if (TextUtils.equals(chatInfo.getId(),
                                            conversation.getId())) {
                                        mCurrentConversation = conversation;
                                        break;
                                    }
                                }
                                if (mCurrentConversation != null) {
                                    if (userInfo != null) {
                                        mCurrentConversation.setUserProfile(userInfo);
                                    }
                                    ShareConfirmDialog.sendShare(1, mCurrentConversation, liveInfo);
                                }
                            }
                        }
                    });

                }
            });
            if (reportEvent) {
                EventTracker.trackShow("");
            }
        } else {
            inviteEnterRoomView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the current family groups to the input layout.
     */
    private void setupFamilyInfo() {
        chatLayout.getInputLayout().setMyFamily(FamilyGroupManager.getInstance().getGroups());
    }

    /**
     * Asks GiftListLoader whether a new-gift tip applies for type 1. Only a true result reveals
     * the input's bottom area, and errors are ignored.
     */
    private void loadInputGifts() {
        GiftListLoader.checkNewGiftTip(1, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    chatLayout.getInputLayout().setBottomVisible(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Official accounts get no input area. The return value tells refreshChatView to skip all
     * interactive setup.
     */
    private boolean setupInputVisibility() {
        if (ChatUtils.isOfficialAccount(chatInfo.getId())) {
            chatLayout.getInputLayout().setVisibility(View.GONE);
            return true;
        } else {
            chatLayout.getInputLayout().setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Resumes what onPause suspended: big gift display, receiving gift messages and banner
     * auto-scroll.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (giftDisplayPanel != null) {
            giftDisplayPanel.showBigGift();
            giftDisplayPanel.refreshIfNeeded();
            giftDisplayPanel.setPauseReceiveGiftMsg(false);
        }
        dragBannerView.startAutoScroll();
    }

    /**
     * Stops audio playback, pauses gift display and gift-message handling, closes the loading
     * dialog and halts banner scrolling while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayerManager.getInstance().stopPlay();
        if (giftDisplayPanel != null) {
            giftDisplayPanel.hideBigGift();
            giftDisplayPanel.setPauseReceiveGiftMsg(true);
        }
        hideLoading();
        dragBannerView.stopAutoScroll();
    }

    /**
     * Tears down in roughly the reverse order of setup. Observers, gift panel, chat registration,
     * list holders, animations, layout and task countdown are released before super.onDestroy, and
     * listeners and the chronometer after it.
     */
    @Override
    public void onDestroy() {
        EventBus.getInstance().deleteObserver(this);
        if (giftDisplayPanel != null) {
            giftDisplayPanel.release();
            GiftDisplayPanelWidget.detach(rootView, giftDisplayPanel);
        }
        SingleChatManager.getInstance().removeChat(chatKey);
        // The message layout is used directly here. Only the adapter is null-checked.
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().releaseHolders();
        }
        skillEffectView.clearAnimations();
        chatLayout.exitChat();
        tempMatchTaskView.stopCountDown();
        super.onDestroy();
        if (chatInfo != null) {
            PushManager2.getInstance().clearNotification(chatInfo.getId());
        }
        CallSignalManager.getInstance().removeListener(chatSignalListener);
        ImListenerRegistry.removeListener(messageSendListener);

        // Shared chat state is cleared only when the activity now on top of ActivityStack is not
        // another SingleChatActivity, so stacked chats keep theirs.
        if (!(ActivityStack.top() instanceof SingleChatActivity)) {
            SingleChatManager.getInstance().clearChats();
        }

        // The listener is cleared before stop so a final tick cannot call finish on a destroyed
        // activity.
        if (countDownChronometer != null) {
            countDownChronometer.setTimerListener(null);
            countDownChronometer.stop();
        }
    }

    /**
     * A new intent with a non-null ChatInfo switches the screen to that chat. Intents without one
     * keep the current chat unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            ChatInfo chatInfo = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
            if (chatInfo != null) {
                this.chatInfo = chatInfo;
                refreshChatView();
            }
        }
    }

    /**
     * Initialises the chat layout for the current chatInfo, hooks keyboard tracking and wires the
     * typing indicator in both directions. Outgoing signals come from text edits, and incoming
     * signals swap the title.
     */
    private void setupChatLayout() {
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);
        chatLayout.getInputLayout().initViews();

        // KeyboardHelper is created only once, so repeated refreshChatView calls do not stack
        // keyboard listeners.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(this);
            keyboardHelper.setKeyboardListener(this);
        }

        chatLayout.getInputLayout().getInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Fires on every edit, before the change is applied. sendTypingStart throttles the
                // resulting signals.
                sendTypingStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        chatLayout.setTypingCallback(new CustomAbsChatLayout.TypingCallback() {
            @Override
            public void onTypingStart() {
                // Replaces the title with the typing icon and empty text at 15 sp. The isTyping
                // guard ignores repeated start calls.
                if (!isTyping) {
                    isTyping = true;
                    TextView textView = (TextView) titleBar.getTitleText();
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_title_typing_icon,
                            0, 0, 0);
                    titleBar.setTitleTextSize(15);
                    titleBar.setTitelText("");
                    titleBar.setTitleVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTypingEnd() {
                // Restores the saved title at 18 sp. When titleBackup is empty, the current text
                // is left in place.
                if (isTyping) {
                    isTyping = false;
                    TextView textView = (TextView) titleBar.getTitleText();
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (!TextUtils.isEmpty(titleBackup)) {
                        titleBar.setTitelText(titleBackup);
                    }
                    titleBar.setTitleTextSize(18);
                    titleBar.setTitleVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sends a CHAT_WRITING signal with typingParam "1" at most once per 1000 ms, and not within
     * 200 ms after a stop. For example, with a stop at t=5000, an edit at 5150 is skipped (delta
     * 150), while one at 5250 is sent if the last start was at or before 4250. Official chats
     * never send.
     */
    public void sendTypingStart() {
        if (!ChatUtils.isOfficialAccount(chatInfo.getId()) && System.currentTimeMillis() - lastTypingSentTime >= 1000L) {
            long delta = System.currentTimeMillis() - lastTypingStopTime;
            if (delta > 200) {
                lastTypingSentTime = System.currentTimeMillis();
                JSONObject ext = new JSONObject();
                try {
                    ext.put("typingParam", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CallSignalManager.getInstance().sendSignal(-1, "", "CHAT_WRITING", chatInfo.getAccId(),
                        "WO_CARRY", null, ext);
            }
        }
    }


    /**
     * Sends CHAT_WRITING with typingParam "0" and records the time, which briefly blocks
     * sendTypingStart. onKeyboardHide calls this, so closing the keyboard ends the peer's
     * indicator.
     */
    public void sendTypingStop() {
        if (!ChatUtils.isOfficialAccount(chatInfo.getId())) {
            JSONObject ext = new JSONObject();
            try {
                ext.put("typingParam", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastTypingStopTime = System.currentTimeMillis();
            CallSignalManager.getInstance().sendSignal(-1, "", "CHAT_WRITING", chatInfo.getAccId(), "WO_CARRY",
                    null, ext);
        }
    }

    /**
     * Fetches the peer's profile and copies name, avatar and gender into chatInfo. It then
     * refreshes the title and the CP relation, which reads the updated gender.
     */
    private void loadUserInfo() {
        AccountUtils.getUserInfo(chatInfo.getId(), new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                onUserInfo((V2TIMUserFullInfo) result);
            }

            public void onUserInfo(V2TIMUserFullInfo data) {
                if (isActivityDestroyed()) {
                    return;
                }
                if (data != null) {
                    ConversationMeta extra = ConversationManager.getInstance().getUserInfo(chatInfo.getId());
                    // A nickname equal to the chat id is treated as no real nickname. For
                    // non-official chats that have conversation metadata, the name, avatar and
                    // gender are then taken from the ConversationMeta extra fields as mapped
                    // below.
                    if (TextUtils.equals(data.getNickName(), chatInfo.getId())) {
                        if (!ChatUtils.isOfficialAccount(chatInfo.getId()) && extra != null) {
                            chatInfo.setChatName(extra.getExtraId());
                            chatInfo.setHeadUrl(extra.getExtraName());
                            chatInfo.setGender(extra.getExtraType());
                        } else {
                            chatInfo.setChatName(TextUtils.isEmpty(data.getNickName()) ?
                                    chatInfo.getChatName() : data.getNickName());
                            chatInfo.setHeadUrl(data.getFaceUrl());
                            chatInfo.setGender(data.getGender());
                        }
                    } else {
                        // An empty nickname keeps the existing chat name. Avatar and gender are
                        // always overwritten from the profile.
                        chatInfo.setChatName(TextUtils.isEmpty(data.getNickName()) ?
                                chatInfo.getChatName() : data.getNickName());
                        chatInfo.setHeadUrl(data.getFaceUrl());
                        chatInfo.setGender(data.getGender());
                    }
                    updateTitleText();
                    refreshCpRelation();
                }
            }
        });


    }

    /**
     * Creates the gift panel, removing any previous one first, so repeated refreshChatView calls
     * keep a single panel attached. The gift text info is built from chatInfo as it is at this
     * moment.
     */
    private void showGiftPanel() {
        if (giftDisplayPanel != null) {
            giftDisplayPanel.release();
            rootView.removeView(giftDisplayPanel);
        }
        giftDisplayPanel = GiftDisplayPanelWidget.attach(rootView, 1);
        giftDisplayPanel.setChatId(chatInfo.getId());
        GiftTextInfo info = GiftTextInfo.create(chatInfo.getAccId(), chatInfo.getId(),
                chatInfo.getChatName(), chatInfo.getHeadUrl());
        giftDisplayPanel.setTextInfo(info);
        // When the gift dialog closes, the input's top padding is reset and the floating views
        // hidden by setPanelVisible(true) return.
        giftDisplayPanel.setOnGiftDialogDismissListener(new GiftDisplayPanelWidget.OnGiftDialogDismissListener() {
            @Override
            public void onDismiss() {
                chatLayout.getInputLayout().setRootPaddingTop(0);
                setPanelVisible(false);
            }
        });
    }


    /**
     * Configures title-bar actions and styling. Half-screen mode gets a rounded white header, a
     * smaller back icon and a 15 sp title, and moves the task view to 380 dp from the top. Full
     * screen uses 280 dp and an 18 sp title.
     */
    private void setupTitleBar() {
        titleBar = chatLayout.getTitleBar();
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                chatLayout.getInputLayout().hideSoftInput();
                finish();
            }
        });
        // Official accounts have no settings entry. All other chats open ChatSettingActivity with
        // the current chatInfo.
        if (ChatUtils.isOfficialAccount(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.im_ic_chat_more);
            titleBar.setRightBtnImgOnClickListener(new TitleBar.OnRightImgClickListener() {
                @Override
                public void onClick() {
                    ChatSettingActivity.start(context, chatInfo);
                }
            });
        }
        if (isEnterSourceTwo()) {
            titleBar.hideStatusBarSpace();
            titleBar.setBackgroundResource(com.m7.imkfsdk.R.drawable.bg_top_radius_white_16);
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
            chatLayout.applyHalfScreenStyle();
            titleBar.setLeftImgBtnImg(R.drawable.im_small_ic_chat_back);
            titleBar.setTitleTextSize(15);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    tempMatchTaskView.getLayoutParams();
            params.topMargin = DimenUtils.dp2px(380);
        } else {
            titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
            titleBar.setTitleTextSize(18);
            titleBar.setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.chat_background_color));
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.chat_background_color));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    tempMatchTaskView.getLayoutParams();
            params.topMargin = DimenUtils.dp2px(280);
        }

        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        titleBar.setBottomLineVisible(false);
    }

    /**
     * Sets the title from the chat name, falling back to the chat id when the name is empty.
     * Titles longer than five characters are cut to four plus "...", so "Alexandra" becomes
     * "Alex..." and a five-character name is kept whole.
     */
    private void updateTitleText() {
        // 设置聊天标题
        String titleStr = chatInfo.getChatName();
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = chatInfo.getId();
        }

        // 长度 截取
        if (titleStr.length() > 5) {
            titleStr = titleStr.substring(0, 4) + "...";
        }

        titleBar.setTitelText(titleStr);
        // The title is read back from the bar rather than reusing titleStr, so the typing-end
        // callback restores exactly what was displayed.
        titleBackup = titleBar.getTitle();
    }


    /**
     * Sets font size and colours for both message sides, links list scrolling to the floating find
     * view, and handles long-press, avatar and resend taps.
     */
    private void setupMessageLayout() {
        final CustomMessageLayout messageLayout = chatLayout.getMessageLayout();

        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));

        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The names of the two helpers are swapped relative to their effect. Scroll state
                // 0 (idle) calls hideFindTaView, which slides the view back in. A scroll step of
                // 10 px or more calls showFindTaView, which slides it out.
                if (newState == 0) {
                    hideFindTaView();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) >= 10) {
                    showFindTaView();
                }
            }
        });

        messageLayout.setOnItemClickListener(new CustomMessageLayout.MessageLayoutListener() {

            @Override
            public void onMessageLongClick(View view, int position, ChatMessage data) {
                // The clicked position is passed to the pop-up menu with 2 subtracted.
                chatLayout.getMessageLayout().showItemPopMenu(position - 2, data, view,
                        0, false);
            }

            @Override
            public void onUserIconClick(View view, int position, ChatMessage message) {
                // Rapid repeated avatar taps are dropped by ClickUtils.checkClickInterval.
                if (!ClickUtils.checkClickInterval()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Own messages open our own profile, and all others open the peer's.
                if (message.isSelf()) {
                    bundle.putString("tagaccid", UserSession.getAccId());
                } else {
                    bundle.putString("tagaccid", chatInfo.getAccId());
                }
                ActivityLauncher.start(SingleChatActivity.this, UserDetailActivity.class, bundle);
            }

            @Override
            public void onReSendClick(View view, int position, ChatMessage message) {
                chatLayout.resendMessage(message, true);
            }

        });
    }

    /**
     * Handles gift and emoji panel toggles from the input area. Both route through
     * setPanelVisible, which hides the floating views while a panel is open.
     */
    private void setupInputLayout() {
        final CustomInputLayout inputLayout = chatLayout.getInputLayout();
        inputLayout.setOnSendGiftCallbackListener(new CustomInputLayout.OnSendGiftCallbackListener() {
            @Override
            public void onSendGift() {
                // The panel is shown at once, but the padding, scroll and view hiding wait 300 ms
                // before matching the input area to the panel height.
                giftDisplayPanel.show();

                chatLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatLayout.getInputLayout().setRootPaddingTop((int) getResources()
                                .getDimension(R.dimen.gift_panel_height));
                        chatLayout.scrollToEnd();

                        setPanelVisible(true);
                    }
                }, 300L);
            }
        });

        inputLayout.setOnFaceViewListener(new CustomInputLayout.OnFaceViewListener() {
            @Override
            public void onFaceViewChanged(boolean show) {
                setPanelVisible(show);
            }
        });
    }

    /**
     * True hides the find view, room invite, banner and task view. False restores them: the find
     * view slides in, the room invite is re-evaluated without tracking, the banner is shown and
     * the task view decides its own visibility.
     */
    private void setPanelVisible(boolean visible) {
        if (visible) {
            findTaView.setVisibility(View.GONE);
            inviteEnterRoomView.setVisibility(View.GONE);
            dragBannerView.setVisibility(View.GONE);
            tempMatchTaskView.hide();
        } else {
            hideFindTaView();
            setupAudioRoomEntry(false);
            dragBannerView.setVisibility(View.VISIBLE);
            tempMatchTaskView.refreshVisibility();
        }
    }

    /**
     * Brings the find view back. A slide-out in progress is cancelled and the view forced to GONE,
     * so the slide-in starts from a known state. It then reappears only if its room is ready.
     */
    private void hideFindTaView() {
        if (findTaAnimator != null && findTaAnimator.isRunning()) {
            findTaAnimator.cancel();
            findTaView.setVisibility(View.GONE);
        }
        if (findTaView.getVisibility() == View.GONE && findTaView.isRoomReady()) {
            findTaView.setVisibility(View.VISIBLE);
            // The width is read after the next layout pass, because a view that was GONE may
            // report 0. The listener removes itself so the slide-in plays only once.
            findTaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Slides in from its own width to the left. A 200 px view moves from -200 to 0
                    // over 300 ms.
                    ObjectAnimator showAnimator = ObjectAnimator.ofFloat(findTaView, "translationX",
                            new float[]{-findTaView.getWidth(), 0});
                    showAnimator.setDuration(300L);
                    showAnimator.start();
                    findTaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Slides the find view out to the left and sets it to GONE when done. It does nothing while a
     * slide is already running or the view is hidden or not ready, so continuous scrolling starts
     * only one animation.
     */
    private void showFindTaView() {
        if (findTaAnimator != null && findTaAnimator.isRunning()) {
            return;
        }
        if (findTaView.getVisibility() == View.VISIBLE && findTaView.isRoomReady()) {
            findTaAnimator = ObjectAnimator.ofFloat(findTaView, "translationX", new float[]{0, -findTaView.getWidth()});
            findTaAnimator.setDuration(300L);
            findTaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    findTaView.setVisibility(View.GONE);
                }
            });
            findTaAnimator.start();
        }
    }

    /**
     * Loads the conversation's timing status and, unless its type is "5" or "6", puts a countdown
     * in the title bar's left group. When the time runs out, or has already run out, the screen
     * may close.
     */
    private void loadConversationTimer() {
        ConversationStatusManager.getInstance().loadLoveBellStatus(chatInfo.getId(), new ResultCallback<LoveBellStatus>() {
            @Override
            public void onSuccess(LoveBellStatus loveBellStatus) {
                if (isActivityDestroyed()) {
                    return;
                }
                if (TextUtils.equals("5", loveBellStatus.getType())) {
                    return;
                }
                if (TextUtils.equals("6", loveBellStatus.getType())) {
                    return;
                }
                // Stored before any view work so that CP_RELATION_CHANGE signals can read the
                // status type.
                conversationInfo = loveBellStatus;
                countDownChronometer = new CustomChronometer(context);
                ViewGroup leftGroup = titleBar.getLeftGroup();
                // The left group is cleared first, so each load leaves exactly one chronometer in
                // it.
                leftGroup.removeAllViews();
                leftGroup.addView(countDownChronometer, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The expiry is compared against SystemClock.elapsedRealtime, so getExpireTime
                // must use that clock. With an expiry of 61000 and a current time of 60500, the
                // 500 ms left is at most 1000 and takes the else branch.
                if ((loveBellStatus.getExpireTime() - SystemClock.elapsedRealtime()) > 1000) {
                    leftGroup.setVisibility(View.VISIBLE);
                    countDownChronometer.setTextColor(Color.DKGRAY);
                    countDownChronometer.setTextSize(11f);
                    countDownChronometer.setVisibility(View.VISIBLE);
                    countDownChronometer.setBase(loveBellStatus.getExpireTime());
                    countDownChronometer.setCountDown(true);
                    if (loveBellStatus.isPremiumType()) {
                        countDownChronometer.setAppendDsc("");
                    } else {
                        countDownChronometer.setAppendDsc("");
                    }
                    countDownChronometer
                            .setTimerListener(new CustomChronometer.TimerListener() {
                                @Override
                                public void onTick(long time) {
                                    // When the count reaches 0 the listener detaches itself, so
                                    // this runs once. The countdown is hidden, and for the basic
                                    // type the chat closes.
                                    if (time == 0L) {
                                        countDownChronometer.setTimerListener(null);
                                        countDownChronometer.setVisibility(View.INVISIBLE);
                                        if (loveBellStatus.isBasicType()) {
                                            finish();
                                        }
                                    }
                                }
                            });
                    countDownChronometer.start();
                } else {
                    // Already expired or within a second of expiry: the timer stays hidden, and a
                    // basic-type chat with a non-friend closes immediately.
                    countDownChronometer.setTimerListener(null);
                    countDownChronometer.stop();
                    countDownChronometer.setVisibility(View.INVISIBLE);
                    leftGroup.setVisibility(View.INVISIBLE);
                    if (!loveBellStatus.isFriend() && loveBellStatus.isBasicType()) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Places the banner carousel 180 dp from the bottom in half-screen mode and 140 dp otherwise,
     * uses black dots, and hides the carousel if loading fails.
     */
    private void loadBanner() {
        if (isEnterSourceTwo()) {
            dragBannerView.setBottomMargin(DimenUtils.dp2px(180));
        } else {
            dragBannerView.setBottomMargin(DimenUtils.dp2px(140));
        }
        dragBannerView.updateDots(R.drawable.banner_dot_black_selected,
                R.drawable.banner_dot_black_unselected);
        BannerRepository.loadBanners("", new BannerListener() {
            @Override
            public void onLoaded(List<BannerBean> beans) {
                if (isActivityDestroyed()) {
                    return;
                }
                dragBannerView.setData(beans, "");
            }

            @Override
            public void onLoadFailed() {
                dragBannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for the CP room id and, if one is returned, replaces the title bar's right group with a
     * CpRoomView for that room. An empty id or an error leaves the group as it was.
     */
    private void showCpRoomView() {
        FamilyRequests.getCpRoomId(chatInfo.getAccId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String roomId) {
                if (!TextUtils.isEmpty(roomId)) {
                    CpRoomView cpRoomView = new CpRoomView(context);
                    cpRoomView.setRoomId(roomId);
                    ViewGroup layoutRightGroup = titleBar.getLayoutRightGroup();
                    layoutRightGroup.removeAllViews();
                    layoutRightGroup.setPadding(0, 0, 0, 0);
                    layoutRightGroup.addView(cpRoomView);
                    layoutRightGroup.setVisibility(View.VISIBLE);
                    EventTracker.trackShow("");
                }

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }


    /**
     * True only for two pairings: our sex "1" with peer gender 2, or our sex "0" with peer gender
     * 1. Any other value on either side, such as a peer gender of 0, gives false.
     */
    public boolean isCpEligible() {
        return (TextUtils.equals(AccountManager.getInstance(context).getSex(), "1") &&
                chatInfo.getGender() == 2)
                ||
                (TextUtils.equals(AccountManager.getInstance(context).getSex(), "0") &&
                        chatInfo.getGender() == 1);
    }

    /**
     * Fetches the relation with the peer, caches it in FriendRelationCache and picks the title
     * bar's right-side view by status. Statuses 3 and 2 also require isCpEligible, and status 1
     * does not. A null result changes nothing.
     */
    private void refreshCpRelation() {

        RoomApi.fetchFriendRelation(chatInfo.getAccId(), new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                onRelation((RoomFriendRelation) result);
            }

            public void onRelation(RoomFriendRelation data) {
                if (data != null) {
                    FriendRelationCache.setRelation(chatInfo.getAccId(), data);
                    // Status 3 with an eligible pair loads intimacy, marks the input as CP and
                    // hides the right group until showCpRoomView fills it with a room view.
                    if (data.getStatus() == 3 && isCpEligible()) {
                        refreshCpIntimacy();
                        titleBar.getLayoutRightGroup().setVisibility(View.GONE);
                        chatLayout.getInputLayout().setIsCp(true);
                        showCpRoomView();
                    } else if (data.getStatus() == 2 && isCpEligible()) {
                        InviteCpView cpView = new InviteCpView(context);
                        cpView.setTarget(chatInfo.getAccId());
                        ViewGroup layoutRightGroup = titleBar.getLayoutRightGroup();
                        layoutRightGroup.removeAllViews();
                        layoutRightGroup.setPadding(0, 0, DimenUtils.dp2px(8), 0);
                        layoutRightGroup.addView(cpView);
                        layoutRightGroup.setVisibility(View.VISIBLE);
                        EventTracker.trackShow("");

                        chatLayout.getUpgradeCpView().setVisibility(View.GONE);
                        chatLayout.getCpIntimacyView().setVisibility(View.GONE);

                    } else if (data.getStatus() == 1) {
                        AddFriendView addFriendView = new AddFriendView(context);
                        addFriendView.setUser(chatInfo.getAccId(), chatInfo.getHeadUrl());
                        ViewGroup layoutRightGroup = titleBar.getLayoutRightGroup();
                        layoutRightGroup.removeAllViews();
                        layoutRightGroup.setPadding(0, 0, DimenUtils.dp2px(8), 0);
                        layoutRightGroup.addView(addFriendView);
                        layoutRightGroup.setVisibility(View.VISIBLE);
                        EventTracker.trackShow("");

                        chatLayout.getUpgradeCpView().setVisibility(View.GONE);
                        chatLayout.getCpIntimacyView().setVisibility(View.GONE);
                    } else {
                        ViewGroup layoutRightGroup = titleBar.getLayoutRightGroup();
                        if (layoutRightGroup.getChildCount() > 0 &&
                                layoutRightGroup.getChildAt(0) instanceof AddFriendView) {
                            layoutRightGroup.removeAllViews();
                            layoutRightGroup.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Repeats the isCpEligible pairing inline. For eligible pairs it shows both CP views once the
     * CP has a buildTime above 0. This method only reveals the views, and refreshCpRelation is
     * what hides them.
     */
    private void refreshCpIntimacy() {
        if ((TextUtils.equals(AccountManager.getInstance(context).getSex(), "1") &&
                chatInfo.getGender() == 2)
                ||
                (TextUtils.equals(AccountManager.getInstance(context).getSex(), "0") &&
                        chatInfo.getGender() == 1)) {
            UserProfileApi.getInstance().getCpInfo(chatInfo.getAccId(), new ResultCallback<CpInfo>() {
                @Override
                public void onSuccess(CpInfo cpInfo) {
                    if (cpInfo == null)
                        return;
                    if (cpInfo.getCp() != null && cpInfo.getCp().getBuildTime() > 0) {
                        chatLayout.getUpgradeCpView().setCpInfo(cpInfo);
                        chatLayout.getUpgradeCpView().setVisibility(View.VISIBLE);

                        chatLayout.getCpIntimacyView().bindCpInfo(cpInfo);
                        chatLayout.getCpIntimacyView().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    /**
     * Empties the quick-message cache and refetches texts, audios and mixed entries. Only
     * completion of the mixed fetch, on success or error, triggers a list refresh.
     */
    public void loadQuickMessages() {
        QuickMsgManager.getInstance().clearAll();
        QuickMsgManager.fetchTexts(null);
        QuickMsgManager.fetchAudios(null);
        QuickMsgManager.fetchMixed(new ResultCallback<List<QuickMsgInfo>>() {
            @Override
            public void onSuccess(List<QuickMsgInfo> quickMsgInfos) {
                chatLayout.refreshQuickMsgs();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                chatLayout.refreshQuickMsgs();
            }
        });
    }


    /**
     * Shows a non-cancelable prompt with two actions. The click listener only dismisses it, while
     * the cancel listener dismisses it and opens EditGameCardDialog.
     */
    private void showGameCardDialog() {
        DialogBuilder.create(this).setTitle("")
                .setTitleSize(18).setMessage("")
                .setMessageSize(16).setNegativeText("")
                .setNegativeColor(0xFFBEBEBE).setPositiveText("")
                .setPositiveColor(0xFFFEB822)
                .setClickListener(new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setCancelListener(new DialogBuilder.DialogCancelListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        new EditGameCardDialog(context).openWithCallback("", null);
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * The dialog is created on first use and reused afterwards. Nothing is shown after the
     * activity is destroyed.
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, so calling this from onPause with no dialog does
     * nothing.
     */
    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Drops the keyboard callback once the window is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
        }
    }

    /**
     * Half-screen chats grow to 95% of the screen while typing, and the skill animation layer is
     * lifted by the keyboard height to stay visible.
     */
    @Override
    public void onKeyboardShow(int height) {
        isKeyboardShowing = true;
        if (isEnterSourceTwo()) {
            ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = (int) (ScreenUtils.getScreenHeight(this) * 0.95f);
        }
        skillEffectView.setTranslationY(-height);

    }

    @Override
    public void onKeyboardHide(int height) {
        isKeyboardShowing = false;
        sendTypingStop();
        if (isEnterSourceTwo()) {
            ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
        }
        skillEffectView.setTranslationY(0);
    }

    /**
     * EventBus callback. Only AppEvents of type 36 and 51 are handled, and all others are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                // For type 36 with a ChatMessage, msgType 2 or 3 replaces the matching entry, any
                // other type marks it sent, and the list is redrawn.
                case 36:
                    if (event.getData() instanceof ChatMessage) {
                        ChatMessage chatMessage = (ChatMessage) event.getData();
                        BaseChatMessageListener chatManager = chatLayout.getChatManager();
                        if (chatManager != null) {
                            if (chatMessage.getMsgType() == 2
                                    || chatMessage.getMsgType() == 3) {
                                chatManager.replaceMessage(chatMessage, chatMessage.getMsgType());
                            } else {
                                chatManager.markSent(chatMessage);
                            }
                            chatLayout.refreshList();
                        }
                    }
                    break;
                // For type 51, a loading dialog is shown while the friend gift is fetched. On
                // success the loading closes and a SendFriendGiftDialog opens for the peer, and on
                // error the message is toasted.
                case 51:
                    showLoading();
                    RoomApi.fetchFriendGift(new ResultCallback<FriendGift>() {
                        @Override
                        public void onSuccess(FriendGift friendGift) {
                            hideLoading();
                            SendFriendGiftDialog dialog =
                                    SendFriendGiftDialog.create(context, "2", "12004");
                            dialog.bindGift(chatInfo.getAccId(), chatInfo.getHeadUrl(), friendGift);
                            dialog.show();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            MessageToast.showMessage(errorMsg);
                            hideLoading();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Returns the current chat id, or an empty string when no ChatInfo was loaded.
     */
    public String getChatId() {
        return chatInfo != null ? chatInfo.getId() : "";
    }

    /**
     * In half-screen mode the exit uses a slide-right transition. It is set right after
     * super.finish so that it applies to this close.
     */
    @Override
    public void finish() {
        super.finish();
        if (isEnterSourceTwo()) {
            overridePendingTransition(com.m7.imkfsdk.R.anim.dialog_slide_in_left,
                    com.m7.imkfsdk.R.anim.dialog_slide_out_right);
        }
    }

    /**
     * Swipe-back is disabled for this screen.
     */
    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    /**
     * The base class is told that the title bar is not hidden.
     */
    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }
}
