/*
 * A RelativeLayout for a two-party voice call screen that puts an RTC call view, an IM chat list,
 * a game-card sender and a gift panel on one screen. initView inflates the layout, sets up the
 * chat list, and registers both the IM listener and the EventBus observer. bindParam must run
 * next, because sending, the exit dialog and release all read chatParam without a null check.
 * Incoming IM messages pass through messageListener, which filters them by room and subtype into
 * the adapter, while typed text and game cards go out through sendMessage. release undoes the
 * registrations once, guarded by the destroyed flag.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.ComprehensiveItemDecoration;
import com.jallazo.business.widget.ScrollableLinearLayoutManager;
import com.jallazo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.chatroom.ktv.ImGroupHelper;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.widget.CpLayer;
import com.jallazo.busniess.chatroom.widget.SelfGameCardKeyboardView;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.convert.V2MessageConverter;
import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.IMMessageListener;
import com.jallazo.busniess.input.dialog.KeyboardDialog;
import com.jallazo.busniess.input.callback.StickerSendListener;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.busniess.playmate_calling.adapter.PlaymateMsgAdapter;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.dialog.CommonConfirmDialog;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * @desc: 开黑聊天界面
 */
public class HeatBlackCallingView extends RelativeLayout implements Observer {

    private HeatBlackCallingRtcUiView rtcUiView;
    /**
     * Stays null until the idle handler queued by bindParam attaches it, so every use checks for
     * null.
     */
    private GiftDisplayPanelWidget giftPanel;
    /**
     * The CP layer currently shown in the gift panel; a new matching 209 event removes it before a
     * replacement is built.
     */
    private CpLayer cpLayer;
    private SelfGameCardKeyboardView gameCardKeyboard;
    private VerticalFadingRecyclerView chatRecycler;
    private PlaymateMsgAdapter msgAdapter;
    private Activity activity;
    /**
     * Set only by release; it makes release run once and stops the deferred gift-panel setup if
     * teardown happens first.
     */
    private boolean destroyed;
    /**
     * Null until bindParam; sendMessage, showExitDialog, release and sendGameCard dereference it
     * directly, so they assume bindParam has already run.
     */
    private PlaymateCallingChatParam chatParam;
    /**
     * Rebuilt on every showKeyboard call, so it always refers to the most recently shown dialog.
     */
    private KeyboardDialog keyboardDialog;
    private ImageView closeView;

    public HeatBlackCallingView(Context context) {
        super(context);
        initView(context);
    }

    public HeatBlackCallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeatBlackCallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.heat_black_calling_view, this);
        // The cast means the view must be created with an Activity context, otherwise a
        // ClassCastException is thrown here.
        activity = (Activity) context;
        closeView = findViewById(R.id.im_close);
        rtcUiView = findViewById(R.id.rtc_ui);
        gameCardKeyboard = findViewById(R.id.self_game_card);
        chatRecycler = findViewById(R.id.simple_chat_view);
        PlaymateNavBottomView navBar = findViewById(R.id.input_nav_bottom_bar);
        // Paired with deleteObserver in release; until then update receives every EventBus
        // notification.
        EventBus.getInstance().addObserver(this);
        ScrollableLinearLayoutManager layoutManager = new ScrollableLinearLayoutManager(AppContext.getContext(), 1, false) {

            @Override
            public boolean canScrollHorizontally() {
                // Horizontal scrolling is switched off so the list only scrolls vertically.
                return false;
            }
        };
        // Stacking from the end keeps the newest messages pinned to the bottom, as in a chat.
        layoutManager.setStackFromEnd(true);
        // The guard avoids adding a second spacing decoration if one already exists, which would
        // double the gaps between items.
        if (chatRecycler.getItemDecorationCount() <= 0) {
            int vertical = DimenUtils.dp(3);
            int horizontal = DimenUtils.dp(6);
            chatRecycler.addItemDecoration(new ComprehensiveItemDecoration(horizontal, horizontal, vertical, vertical));
        }
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        msgAdapter = new PlaymateMsgAdapter();
        chatRecycler.setAdapter(msgAdapter);
        // Paired with unregister in release; until then messageListener receives IM messages.
        ImListenerRegistry.register(messageListener);
        navBar.setOnNavBarMenuClickListener(new PlaymateNavBottomView.OnNavBarMenuClickListener() {
            @Override
            public void onInputClick() {
                showKeyboard();
            }

            @Override
            public void onGiftClick() {
                if (giftPanel != null) {
                    // Toggles the panel; taps before the panel is attached do nothing.
                    if (giftPanel.isShowing()) giftPanel.hideGiftPanel(false); else giftPanel.show();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("100001277");
                showExitDialog();
            }
        });
        rtcUiView.setViewControl(new HeatBlackCallingRtcUiView.ViewCallback() {
            @Override
            public void onCallEnd() {
                // INVISIBLE rather than GONE keeps these views' space in the layout when the call
                // ends, so the remaining layout does not shift.
                gameCardKeyboard.setVisibility(View.INVISIBLE);
                chatRecycler.setVisibility(View.INVISIBLE);
                navBar.setVisibility(View.INVISIBLE);
                closeView.setVisibility(View.INVISIBLE);
            }
        });
        gameCardKeyboard.setBackgroundResource(R.drawable.black_heat_send_card_bg);
        EventTracker.trackView("100001277");
    }

    private void showKeyboard() {
        // Any open dialog is dismissed and a new one is built, so the listeners below always bind
        // to the views of the dialog that is about to be shown.
        if (keyboardDialog != null && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
        }
        keyboardDialog = new KeyboardDialog(activity, true, R.style.DimDialog2);
        keyboardDialog.getKeyboardView().setVisibility(VISIBLE);
        keyboardDialog.getKeyboardView().reset();
        SelfGameCardKeyboardView keyboardView = keyboardDialog.getKeyboardView();
        keyboardView.setBackgroundResource(R.drawable.black_heat_send_card_bg);
        TextView enterView = keyboardView.getSelfGameCardEnter();
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameCardActivity.class);
                intent.putExtra("key_source", "1003");
                getContext().startActivity(intent);
                // Dismissed after launching the card screen so the dialog is not left over it.
                keyboardDialog.dismiss();
            }
        });
        keyboardView.getSendView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardBean gameCardBean = keyboardView.getCurrentGameCardBean();
                if (gameCardBean != null) {
                    sendGameCard(gameCardBean);
                } else {
                    // With no card selected, Send behaves like the entry button: it opens
                    // GameCardActivity and dismisses the dialog.
                    enterView.performClick();
                }
            }
        });
        keyboardDialog.setStickerSendListener(new StickerSendListener() {
            @Override
            public void onStickerSelected(final String text) {
                if (StringUtils.isEmpty(text)) {
                    MessageToast.showMessage("请输入发送内容~");
                    return;
                }
                // If the guard reports this key as blocked, the text is dropped without a message.
                if (ActionGuard.isBlocked("polling_bind_mobile_popup_playmate")) {
                    return;
                }
                // The text is first sent through RoomApi. Its callback does not read isSuccess and
                // always sends an IM message, using the returned msg when it is non-empty and the
                // typed text otherwise.
                RoomApi.sendChannelMessage(chatParam.getChannelId(),
                        text,
                        new RoomApi.SendMessageCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String msg) {
                                ChatMessage appMessage = ChatroomMessageFactory
                                        .buildTextMessage(chatParam.getChannelId(), StringUtils.isEmpty(msg) ? text : msg);
                                sendMessage(appMessage, true);
                            }
                        });
            }
        });
        keyboardDialog.show();
    }

    /**
     * Shows the inline card bar under the chat list and sets a 37dp bottom margin on the list so
     * the bar does not cover it. Called from bindParam and from EventBus event 58, and each call
     * replaces both click listeners.
     */
    private void showGameCardKeyboard() {
        gameCardKeyboard.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams libParams = (LayoutParams) chatRecycler.getLayoutParams();
        libParams.bottomMargin = DimenUtils.dp(37);
        gameCardKeyboard.reset();
        TextView enterView = gameCardKeyboard.getSelfGameCardEnter();
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog version, nothing is dismissed here because the bar is part of
                // this view.
                Intent intent = new Intent(getContext(), GameCardActivity.class);
                intent.putExtra("key_source", "1003");
                getContext().startActivity(intent);
            }
        });
        gameCardKeyboard.getSendView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardBean gameCardBean = gameCardKeyboard.getCurrentGameCardBean();
                if (gameCardBean != null) {
                    sendGameCard(gameCardBean);
                } else {
                    enterView.performClick();
                }
            }
        });
    }

    private void sendMessage(final ChatMessage appMessage, final boolean showInList) {
        // Every outgoing message is given send status 1 before it is handed to the IM sender.
        appMessage.setSendStatus(1);
        // The message only reaches the list through onSuccess; onError and onProgress have no
        // body, so a failed send leaves the list unchanged.
        IMMessageSender.sendMessage(appMessage, chatParam.getChannelId(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                onMessageSent(v2TIMMessage);
            }

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onProgress(int progress) {
            }

            public void onMessageSent(V2TIMMessage message) {
                if (showInList) {
                    msgAdapter.addItem(appMessage);
                    // Scrolls to the last index after appending; with 5 items the list scrolls to
                    // position 4.
                    chatRecycler.scrollToPosition(msgAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Each incoming IM message is converted, its custom JSON is checked for a type, subtype and
     * data object, it is filtered by roomId, and then it is dispatched by subtype. Any missing
     * piece ends processing silently.
     */
    private final IMMessageListener messageListener = new IMMessageListener() {
        @Override
        public void onMessageReceived(V2TIMMessage v2TIMMessage) {
            // Messages that arrive after the host Activity is destroyed are ignored.
            if (ActivityUtils.isDestroyed(activity)) {
                return;
            }
            ChatMessage appMessage = V2MessageConverter.toAppMessage(v2TIMMessage, true);
            if (appMessage == null) {
                return;
            }
            appMessage.setSendStatus(1);
            JSONObject jsonObject = appMessage.getCustomJson();
            if (jsonObject == null) {
                return;
            }
            // optInt returns 0 when a key is absent, so a message without "type" fails the type ==
            // 1 check and is dropped.
            int type = jsonObject.optInt("type");
            int subType = jsonObject.optInt("subType");
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData == null) {
                return;
            }
            // only messages of the current room are handled
            String roomId = jsonData.optString("roomId");
            // Before bindParam, chatParam is null and this check is skipped, so messages from any
            // room get through.
            if (chatParam != null && !TextUtils.equals(roomId, chatParam.getChannelId())) {
                return;
            }
            // Only type 1 is handled. Subtypes 102, 104, 108 and 113 are appended to the list, 209
            // drives the CP layer and is never listed, and every other subtype is dropped.
            if (type == 1) {
                boolean showMsg = true;
                switch (subType) {
                    case 102:
                    case 104:
                    case 108:
                    case 113:
                        break;
                    case 209: {
                        String accid = jsonData.optString("accid");
                        // The CP layer is built only when the event's accid is the current user
                        // and the gift panel is attached.
                        if (giftPanel != null && TextUtils.equals(accid, UserSession.getAccId())) {
                            // The previous layer is removed from the gift panel first, so at most
                            // one CP layer is shown at a time.
                            if (cpLayer != null) {
                                giftPanel.hideDialogView(cpLayer);
                                cpLayer = null;
                            }
                            cpLayer = new CpLayer(getContext());
                            cpLayer.bind(1000, jsonData);
                            cpLayer.setOnCpLayerStateListener(new CpLayer.OnCpLayerStateListener() {
                                @Override
                                public void onDismiss(View cpView) {
                                    // When the layer dismisses itself, it is removed from the gift
                                    // panel; the cpLayer field still refers to it until the next
                                    // 209 event.
                                    giftPanel.hideDialogView(cpView);
                                }

                                @Override
                                public void onMessageSent(ChatMessage appMessage) {
                                    // Messages sent from inside the CP layer are appended directly
                                    // without going through sendMessage.
                                    msgAdapter.addItem(appMessage);
                                }
                            });
                            giftPanel.showDialogView(cpLayer);
                        }
                        showMsg = false;
                    }
                    break;
                    default:
                        showMsg = false;
                        break;
                }
                if (showMsg) {
                    msgAdapter.addItem(appMessage);
                }
            }
        }
    };

    private void attachGiftPanel() {
        // Passes the current panel, which is null on the first call, to detach before attaching a
        // new one, so a repeated call does not leave the old panel in place.
        GiftDisplayPanelWidget.detach(this, giftPanel);
        giftPanel = GiftDisplayPanelWidget.attach(this, 11);
    }

    public void bindParam(final PlaymateCallingChatParam param) {
        // Must come first: every later step and the deferred gift setup read chatParam.
        this.chatParam = param;
        rtcUiView.bindParam(param);
        showGameCardKeyboard();
        ImGroupHelper.joinImGroup(chatParam.getChannelId());
        // Gift panel setup is deferred until the calling thread's message queue goes idle.
        // Returning false removes the handler, so it runs once, and the destroyed check skips
        // setup if release ran before the queue went idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (destroyed) {
                    return false;
                }
                attachGiftPanel();
                // The channel id is passed for both of the first two room arguments, followed by
                // -1 and two empty strings.
                giftPanel.setRoomInfo(param.getChannelId(), param.getChannelId(), -1, "", "");
                GiftTextInfo giftInfo = GiftTextInfo.create(param.getOtherAccId(),
                        param.getOtherInviteCode(),
                        param.getOtherNickName(),
                        param.getOtherHeadUrl());
                giftPanel.setTextInfo(giftInfo);
                return false;
            }
        });
        // The callee never sees the close button; the RTC view's onCallEnd hides it for both
        // sides.
        if (!chatParam.isCaller()) {
            closeView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The hang-up type depends on two flags: a connected caller gets "11", a connected callee
     * "12", an unconnected caller "14" and an unconnected callee "15". For example, a caller who
     * exits before the other side connects sends "14". The type is stored on chatParam before
     * requestHangUp is called.
     */
    private void showExitDialog() {
        CommonConfirmDialog exitDialog = CommonConfirmDialog.create(getContext());
        exitDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                if (chatParam.isConnect()) {
                    if (chatParam.isCaller()) {
                        chatParam.setHandUpType("11");
                    } else {
                        chatParam.setHandUpType("12");
                    }
                } else {
                    if (chatParam.isCaller()) {
                        chatParam.setHandUpType("14");
                    } else {
                        chatParam.setHandUpType("15");
                    }
                }
                rtcUiView.requestHangUp();
                EventTracker.trackEvent("100001277");
            }
        });
        if (chatParam.isCaller()) {
            // The caller's prompt warns that hanging up early still costs gold coins; the callee
            // gets a plain confirmation.
            exitDialog.setContent("提前挂断也会扣除金币哦，\n你去确定要退出吗？");
        } else {
            exitDialog.setContent("确定退出吗?");
        }
        exitDialog.show();
    }

    public void onKeyboardShown(int keyboardHeight) {
        // The input dialog lays itself out above the keyboard; the call view stays where it is.
    }

    public void onKeyboardHidden(int keyboardHeight) {
        // When the soft keyboard closes, the input dialog is told to hide its keyboard too;
        // nothing happens if no dialog has been shown yet.
        if (keyboardDialog != null) {
            keyboardDialog.hideKeyboard();
        }
    }

    public void onStateChanged(int i) {
    }

    public void close() {
        // Delegates to release, so close and release can be called in either order and the work is
        // only done once.
        release();
    }

    public void release() {
        // The flag makes a second call return immediately, so the call is not hung up twice and
        // the group is not left twice.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // The call is hung up before the RTC view is released, then the observer, IM group,
        // listener and gift panel are torn down in turn.
        rtcUiView.hangUp();
        rtcUiView.release();
        EventBus.getInstance().deleteObserver(this);
        ImGroupHelper.leaveImGroup(chatParam.getChannelId());
        ImListenerRegistry.unregister(messageListener);
        if (giftPanel != null) {
            giftPanel.release();
            GiftDisplayPanelWidget.detach(this, giftPanel);
        }
    }

    private void sendGameCard(GameCardBean gameCardBean) {
        // Cards with no info entries are not sent.
        List<GameInfoBean> infoList = gameCardBean.getInfos();
        if (infoList == null || infoList.size() <= 0) {
            return;
        }
        String nickName = gameCardBean.getNickName();
        String system = "";
        String area = "";
        String kind = "";
        int infoListSize = infoList.size();
        // Keys "systems", "areas" and "grades" fill system, area and kind. A missing key leaves
        // its value as an empty string, and a repeated key keeps the last match; a card with only
        // a "grades" entry sends empty system and area.
        for (int i = 0; i < infoListSize; i++) {
            GameInfoBean infoBean = infoList.get(i);
            String key = infoBean.getKey();
            if (TextUtils.equals(key, "systems")) {
                system = infoBean.getName();
            } else if (TextUtils.equals(key, "areas")) {
                area = infoBean.getName();
            } else if (TextUtils.equals(key, "grades")) {
                kind = infoBean.getName();
            }
        }
        ChatMessage appMessage = ChatroomMessageFactory.buildGameInfoMessage(chatParam.getChannelId(),
                nickName, system, area, kind, StringUtils.toInt(gameCardBean.getGameId()));
        sendMessage(appMessage, true);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications whose argument is not an AppEvent are ignored.
        if (arg == null || !(arg instanceof AppEvent)) {
            return;
        }
        AppEvent appEvent = (AppEvent) arg;
        int eventId = appEvent.getType();
        switch (eventId) {
            // Event 213 carries the GameCardBean chosen elsewhere, which is sent straight away;
            // event 58 shows the inline card bar again. Other ids do nothing.
            case 213:
                Object data = appEvent.getData();
                if (data instanceof GameCardBean) {
                    GameCardBean gameCardBean = (GameCardBean) data;
                    sendGameCard(gameCardBean);
                }
                break;
            case 58:
                showGameCardKeyboard();
                break;
        }
    }
}
