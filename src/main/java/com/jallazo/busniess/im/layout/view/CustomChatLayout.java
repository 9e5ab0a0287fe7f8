/*
 * Inflates the chat body and wires it to one chat manager per opened chat. setChatInfo chooses the
 * single, group or super-group manager, attaches it and loads the newest page; the ChatDataManager
 * that load returns becomes the adapter's data source and typing source. Scrolling to the top
 * loads the page before adapter item 1. Messages from the input bar go through MessagePreCheck,
 * with parameters read from their ext JSON: a pass goes to the manager's send, a fail is stored as
 * failed and its reason is shown. initDefault must run before setChatInfo, and exitChat runs on
 * close.
 */
package com.jallazo.busniess.im.layout.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.family.view.HundredGoldCardHintView;
import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.callback.ChatLayoutListener;
import com.jallazo.busniess.im.callback.MessageCheckCallback;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.layout.base.ChatDataManager;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.SendCallback;
import com.jallazo.busniess.im.manager.GroupChatManager;
import com.jallazo.busniess.im.manager.SingleChatManager;
import com.jallazo.busniess.im.manager.SuperGroupChatManager;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.view.CpIntimacyView;
import com.jallazo.busniess.im.view.FamilyBannerView;
import com.jallazo.busniess.im.view.FamilyLeaveVerifyHintView;
import com.jallazo.busniess.im.view.UpgradeCpView;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The chat screen body shared by the one-to-one and the group chats: title bar, CP and family
 * bars, the message list and the input bar. It attaches the chat manager of the chat (single,
 * family group, small group), pages the history into the list (older pages when scrolled to the
 * top) and sends what the input bar builds: server pre-check first, then the IM send.
 */
public class CustomChatLayout extends CustomAbsChatLayout implements ChatLayoutListener {

    private TitleBar titleBar;
    private CustomMessageLayout messageLayout;
    private CustomInputLayout inputLayout;
    private UpgradeCpView upgradeCpView;
    private CpIntimacyView cpIntimacyView;
    private HundredGoldCardHintView hundredGoldCardHintView;
    private FamilyBannerView familyBannerView;
    private FamilyLeaveVerifyHintView familyLeaveVerifyHintView;
    private TextView pendingTipView;
    private TextView voiceTipView;

    /**
     * Created once in initDefault; the load callback needs it, so setChatInfo before initDefault
     * has no adapter to wire.
     */
    private CustomMessageListAdapter adapter;
    /**
     * Replaced on each setChatInfo; null until then, which makes sends and loads return early.
     */
    private BaseChatMessageListener chatManager;
    private ChatInfo chatInfo;
    /**
     * The data source currently set on the adapter; used to tell a new ChatDataManager from the
     * one already wired.
     */
    private ChatDataManager dataManager;

    /**
     * Fallbacks for the send parameters when the ext JSON has none.
     */
    private String familyId;
    private String userFamilyId;
    private String smallGroupId;
    /**
     * Also picks the manager when a plain ChatInfo of type 2 opens, so setFamilyInfo must come
     * before setChatInfo in that case.
     */
    private String groupType;

    public CustomChatLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.im_layout_custom_chat, this);
        titleBar = findViewById(R.id.chat_title_bar);
        messageLayout = findViewById(R.id.chat_message_layout);
        inputLayout = findViewById(R.id.chat_input_layout);
        upgradeCpView = findViewById(R.id.chat_upgrade_cp_view);
        cpIntimacyView = findViewById(R.id.chat_cp_intimacy_view);
        hundredGoldCardHintView = findViewById(R.id.chat_hundred_gold_card_hint);
        familyBannerView = findViewById(R.id.chat_family_banner);
        familyLeaveVerifyHintView = findViewById(R.id.chat_family_leave_verify_hint);
        pendingTipView = findViewById(R.id.chat_pending_tip);
        voiceTipView = findViewById(R.id.chat_voice_tip);
        // Voice-state changes drive the tip above the input bar, and any input layout change keeps
        // the list scrolled to the newest message.
        inputLayout.setChatInputHandler(new CustomInputLayout.ChatInputHandler() {
            @Override
            public void setVoiceState(int state) {
                showVoiceState(state);
            }

            @Override
            public void onLayoutChanged() {
                scrollToEnd();
            }
        });
    }

    /**
     * One shared instance, so a new state can cancel the hide posted by an earlier one.
     */
    private final Runnable hideVoiceTip = new Runnable() {
        @Override
        public void run() {
            voiceTipView.setVisibility(GONE);
        }
    };

    /**
     * The hold-to-talk tip: 1 recording (release to send), 2 released or sent (hidden), 3 cancel,
     * 4 too short (under 1 s, not sent), 5 recording failed; 3-5 hide after a second.
     */
    private void showVoiceState(int state) {
        // Without this, a cancel tip shown at 0 s would hide a recording tip shown at 0.5 s once
        // the first second ran out.
        voiceTipView.removeCallbacks(hideVoiceTip);
        if (state == 2) {
            voiceTipView.setVisibility(GONE);
            return;
        }
        // Any state other than 1, 3 or 4 (5, but also 0 or 6) shows the failure text.
        int text = state == 1 ? R.string.im_str_voice_loosen_send : state == 3 ? R.string.im_str_voice_loosen_cancel
                : state == 4 ? R.string.im_voice_too_short : R.string.im_voice_record_failed;
        voiceTipView.setText(text);
        voiceTipView.setVisibility(VISIBLE);
        // The recording tip stays until the next state arrives.
        if (state != 1) {
            voiceTipView.postDelayed(hideVoiceTip, 1000L);
        }
    }

    /**
     * Sets up the list and hands the input bar's messages to the send.
     */
    public void initDefault() {
        // Repeated calls keep the same adapter.
        if (adapter == null) {
            adapter = new CustomMessageListAdapter();
            messageLayout.setAdapter(adapter);
        }
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once the scroll settles, not on every frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // The top is reached when position 0 is fully visible; adapter item 1 is passed as
                // the locator for the older page.
                if (manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() == 0) {
                    loadMessages(adapter.getItem(1));
                }
            }
        });
        inputLayout.setMessageHandler(new CustomInputLayout.MessageHandler() {
            @Override
            public void onMessageReady(ChatMessage message) {
                sendMessage(message);
            }
        });
    }

    /**
     * Opens the chat: picks and attaches its manager and loads the newest page.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        // A GroupInfo takes its type from its own groupType; any other type-2 chat uses the type
        // from setFamilyInfo. "2" selects the super-group manager, and any other value, null
        // included, selects the group manager.
        if (chatInfo instanceof GroupInfo || chatInfo.getType() == 2) {
            String type = chatInfo instanceof GroupInfo ? ((GroupInfo) chatInfo).getGroupType() : groupType;
            if (TextUtils.equals("2", type)) {
                chatManager = SuperGroupChatManager.getInstance();
                // Group managers report name changes back here through onGroupNameChanged; the
                // single-chat manager gets no layout listener.
                SuperGroupChatManager.getInstance().setLayoutListener(this);
            } else {
                chatManager = GroupChatManager.getInstance();
                GroupChatManager.getInstance().setLayoutListener(this);
            }
        } else {
            chatManager = SingleChatManager.getInstance();
        }
        // The manager is attached before the first load, so the load runs against this chat.
        chatManager.attach(chatInfo);
        messageLayout.setChatManager(chatManager);
        inputLayout.setChatInfo(chatInfo);
        // An empty name leaves the current title.
        if (!TextUtils.isEmpty(chatInfo.getChatName())) {
            titleBar.setTitelText(chatInfo.getChatName());
        }
        // Cleared so the first load's result is wired to the adapter even when the manager returns
        // the same instance as for an earlier chat.
        dataManager = null;
        // A null locator asks for the newest page.
        loadMessages(null);
    }

    private void loadMessages(ChatMessage locator) {
        if (chatManager == null) {
            return;
        }
        chatManager.loadChatMessages2(locator, new SendCallback() {
            @Override
            public void onSuccess(Object data) {
                // Older-page loads that return the same instance skip the rewiring; only a new
                // manager object sets the typing listener and data source.
                if (data instanceof ChatDataManager && data != dataManager) {
                    dataManager = (ChatDataManager) data;
                    dataManager.setTypingListener(getTypingListener());
                    adapter.setDataSource(dataManager);
                }
            }

            @Override
            public void onError(String module, int code, final String desc) {
                // Errors without a description stay silent. The toast is posted to the UI thread
                // because the callback's thread is not fixed here.
                if (!TextUtils.isEmpty(desc)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            MessageToast.showMessage(desc);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onGroupNameChanged(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Posted so the title changes on the UI thread whatever thread reports the name.
            post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setTitelText(name);
                }
            });
        }
    }

    public void setFamilyInfo(String familyId, String userFamilyId, String smallGroupId, String groupType) {
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
    }

    // ---- sending ----

    private boolean isGroup() {
        // False until a chat is opened.
        return chatManager != null && chatManager.isGroupChat();
    }

    /**
     * Pre-checks the message with the server; a pass sends it (shown as sending, then sent or
     * failed), a fail keeps it in the chat as failed with the reason.
     */
    private void sendMessage(final ChatMessage message) {
        if (message == null || chatManager == null || chatInfo == null) {
            return;
        }
        // Set before the pre-check, so both outcomes see the chat kind.
        message.setGroupMessage(isGroup());
        // Built from the message as the input bar made it, before any status change.
        final IMMessageParams params = paramsOf(message);
        com.jallazo.busniess.im.precheck.MessagePreCheck.checkAndSend(message, params, new MessageCheckCallback() {
            @Override
            public void onCheckPass(ChatMessage checked, String content, int messageType, String conversationId, String conversationType) {
                // Status 0 is set before the send; resendMessage sets the same value for a retry.
                checked.setStatus(0);
                chatManager.sendMessage(checked, new SendCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToEnd();
                            }
                        });
                    }

                    @Override
                    public void onError(String module, int code, String desc) {
                        // The SDK message keeps the send error code and description in its local
                        // custom fields. The check-fail path fills the same fields, and
                        // resendMessage clears them to 0 and "".
                        if (checked.getTimMessage() != null) {
                            checked.getTimMessage().setLocalCustomInt(code);
                            checked.getTimMessage().setLocalCustomData(desc);
                        }
                    }
                });
            }

            @Override
            public void onCheckFail(int messageType, String content, String conversationId) {
                // The pre-check's message type is kept as the error code.
                message.setErrorCode(messageType);
                if (message.getTimMessage() != null) {
                    // -1 marks a message the pre-check refused, and the reason travels with it.
                    message.getTimMessage().setLocalCustomInt(-1);
                    message.getTimMessage().setLocalCustomData(content);
                    // One-to-one chats only: the refused SDK message goes through
                    // IMMessageSender.send to the conversation id with the current user id.
                    if (!isGroup()) {
                        IMMessageSender.send(message.getTimMessage(), conversationId, UserSession.getUserId());
                    }
                }
                message.setStatus(ChatMessage.STATUS_SEND_FAIL);
                // Stored as failed first, then the row's status is updated, so the failed message
                // stays in the chat.
                chatManager.storeMessage(message, false);
                chatManager.updateMessageStatus(message, ChatMessage.STATUS_SEND_FAIL);
                // An empty reason shows no toast.
                if (!TextUtils.isEmpty(content)) {
                    MessageToast.showMessage(content);
                }
            }
        });
    }

    /**
     * The send parameters of a message built by the input bar, read back from its context JSON.
     */
    private IMMessageParams paramsOf(ChatMessage message) {
        IMMessageParams params = new IMMessageParams();
        // Read without a null check, so every message from the input bar must carry an ext JSON.
        JSONObject ext = message.getExtJson();
        params.setToInviteCode(chatInfo.getId());
        // An ext value wins, and an empty or missing one falls back to the chat. Example: ext
        // {"toAccid": ""} with chat accId "a1" sends "a1".
        params.setToAccId(TextUtils.isEmpty(ext.optString("toAccid")) ? chatInfo.getAccId() : ext.optString("toAccid"));
        // A missing or non-numeric "otherSex" takes the chat's gender; for example no key and
        // gender 2 sends 2.
        params.setOtherSex(ext.optInt("otherSex", chatInfo.getGender()));
        // -1 when the ext JSON has no "lastMType".
        params.setLastMType(ext.optInt("lastMType", -1));
        // "mType" comes first, then "messageType", and 0 when both are missing.
        params.setMessageType(ext.optInt("mType", ext.optInt("messageType")));
        params.setSubType(ext.optInt("subType", message.getSubType()));
        // Missing string keys become "" and a missing "lastMTime" becomes 0; these fields have no
        // chat fallback.
        params.setLastMId(ext.optString("lastMId"));
        params.setLastMId2(ext.optString("lastMId2"));
        params.setImId(ext.optString("mId"));
        params.setLastMTime(ext.optLong("lastMTime"));
        params.setLastAccId(ext.optString("lastAccid"));
        params.setRoomId(TextUtils.isEmpty(ext.optString("roomId")) ? chatInfo.getRoomId() : ext.optString("roomId"));
        params.setFamilyId(TextUtils.isEmpty(ext.optString("familyId")) ? familyId : ext.optString("familyId"));
        params.setUserFamilyId(TextUtils.isEmpty(ext.optString("userFamilyId")) ? userFamilyId : ext.optString("userFamilyId"));
        params.setSmallGroupId(TextUtils.isEmpty(ext.optString("smallGroupId")) ? smallGroupId : ext.optString("smallGroupId"));
        // The group type comes from the ext JSON's "msgSource", else from setFamilyInfo.
        params.setGroupType(TextUtils.isEmpty(ext.optString("msgSource")) ? groupType : ext.optString("msgSource"));
        // Custom messages send their JSON payload as text, which assumes getCustomJson is non-null
        // for them; all other messages send their extra text.
        if (message.isCustom()) {
            params.setData(message.getCustomJson().toString());
        } else {
            params.setData(message.getExtra());
        }
        params.setImagePath(message.getDataPath());
        params.setAudioPath(message.getDataPath());
        return params;
    }

    /**
     * Sends a failed message again.
     */
    public void resendMessage(ChatMessage message, boolean scroll) {
        if (message == null) {
            return;
        }
        // Clears the failure marks from the check-fail and send-error paths, so the row no longer
        // reads as failed.
        if (message.getTimMessage() != null) {
            message.getTimMessage().setLocalCustomInt(0);
            message.getTimMessage().setLocalCustomData("");
        }
        message.setErrorCode(0);
        message.setStatus(0);
        sendMessage(message);
        // Scrolls right away; the scroll after a successful send comes later through sendMessage.
        if (scroll) {
            scrollToEnd();
        }
    }

    // ---- list ----

    public void scrollToEnd() {
        messageLayout.scrollToEnd();
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does a full list refresh, the same as notifyMessageUpdated.
     */
    public void notifyMessageStatusChanged() {
        refreshList();
    }

    public void notifyMessageUpdated() {
        refreshList();
    }

    /**
     * Scrolls to a message of the list (a replied-to message).
     */
    public void locateMessage(ChatMessage message, boolean smooth) {
        // Nothing happens before the first page load has set a data manager.
        if (message == null || dataManager == null) {
            return;
        }
        List<ChatMessage> messages = dataManager.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            // Matched by identity or by message id.
            if (messages.get(i) == message || messages.get(i).matchesId(message.getMsgId())) {
                // List position is the message index plus 2; for example the fourth message (index
                // 3) scrolls to position 5.
                int position = i + 2;
                if (smooth) {
                    messageLayout.smoothScrollToPosition(position);
                } else {
                    messageLayout.scrollToPosition(position);
                }
                return;
            }
        }
    }

    public void refreshQuickMsgs() {
        // Only shows the quick messages; it never hides them.
        inputLayout.setQuickMsgVisible(true);
    }

    /**
     * Shows the pending tip above the input bar for 3 s.
     */
    public void showPendingTip() {
        pendingTipView.setVisibility(VISIBLE);
        // Each call posts its own hide, so calls at 0 s and 2 s leave the tip hidden from 3 s.
        pendingTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingTipView.setVisibility(GONE);
            }
        }, 3000L);
    }

    /**
     * The chat opened as a half-height sheet: rounded top, no status-bar space.
     */
    public void applyHalfScreenStyle() {
        // setSmallWindowStyle applies the same background.
        setBackgroundResource(com.m7.imkfsdk.R.drawable.bg_top_radius_white_16);
    }

    public void setSmallWindowStyle() {
        applyHalfScreenStyle();
    }

    /**
     * The screen closes: the manager lets go of the chat, a playing voice stops.
     */
    public void exitChat() {
        // Stops the typing timer and the shared voice player, detaches the manager, then releases
        // the rows' animations, players and downloads.
        stopTyping();
        AudioPlayerManager.getInstance().stopPlay();
        if (chatManager != null) {
            chatManager.detach();
        }
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    // ---- parts ----

    public BaseChatMessageListener getChatManager() {
        return chatManager;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public CustomMessageLayout getMessageLayout() {
        return messageLayout;
    }

    public CustomInputLayout getInputLayout() {
        return inputLayout;
    }

    public UpgradeCpView getUpgradeCpView() {
        return upgradeCpView;
    }

    public CpIntimacyView getCpIntimacyView() {
        return cpIntimacyView;
    }

    public HundredGoldCardHintView getHundredGoldCardHintView() {
        return hundredGoldCardHintView;
    }

    public FamilyBannerView getFamilyBannerView() {
        return familyBannerView;
    }

    public FamilyLeaveVerifyHintView getFamilyLeaveVerifyHintView() {
        return familyLeaveVerifyHintView;
    }

    public View getPendingTipView() {
        return pendingTipView;
    }
}
