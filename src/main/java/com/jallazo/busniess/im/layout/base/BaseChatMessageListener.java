/*
 * Connects the IM SDK's message events to one open chat and keeps that chat's message list in a
 * ChatDataManager. Subclasses supply getChatInfo and isGroupChat. attach creates a fresh data
 * manager and resets paging, while detach drops it, and each handler checks isAttached before
 * touching the list. Incoming, sent and history messages become ChatMessage items. Own sends move
 * from status 1 (sending) to 2 (sent) or 3 (failed) in the SDK callback. History pages load
 * backwards from a locator message, guarded by loading and hasMore flags and a per-attach token.
 * Loaded or received messages are marked read on the server, and missing sender profiles are
 * fetched asynchronously.
 */
package com.jallazo.busniess.im.layout.base;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.im.callback.ChatInvokeHandler;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.convert.MessageFactory;
import com.jallazo.busniess.im.convert.V2MessageConverter;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.model.message.ChatMessageManager;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.busniess.im.utils.ImLogger;
import com.jallazo.lib.common.utils.NetworkUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseChatMessageListener extends V2TIMAdvancedMsgListener implements ChatInvokeHandler {
    private static final String TAG = BaseChatMessageListener.class.getSimpleName();
    /**
     * Null while detached; isAttached tests it, so every list operation is skipped until attach
     * runs.
     */
    protected ChatDataManager dataManager;
    /**
     * Set true on attach and false once a history page comes back empty; after that
     * loadChatMessages2 stops querying and only appends a null marker.
     */
    protected boolean hasMore;
    /**
     * Holds no empty ids and no duplicates; while it is empty, onRecvNewMessage drops every
     * incoming message.
     */
    private final List<String> typingIds = new ArrayList<>();
    /**
     * Per-attach token built from the ChatInfo hash, not the peer or group id that getChatId
     * returns; isChatMatch compares it to discard history replies meant for an earlier attach.
     */
    private String chatId;
    /**
     * Stops a second history load from starting while one is in flight; both SDK reply paths reset
     * it.
     */
    private boolean loading;

    protected void register() {
        // Detaching first leaves no data manager, so register must come before attach or it would
        // discard the list attach created.
        detach();

        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);

        // Also registers for revoke notifications, which arrive in handleInvoke.
        ChatMessageManager.getInstance().addListener(this);
    }

    public void addTypingUser(String id) {
        // TextUtils.isEmpty also rejects null, so null ids are never stored.
        if (!typingIds.contains(id) && !TextUtils.isEmpty(id)) {
            typingIds.add(id);
        }
    }

    public void removeTypingUser(String id) {
        if (!TextUtils.isEmpty(id)) {
            typingIds.remove(id);
        }
    }

    public void clearTypingUsers() {
        typingIds.clear();
    }

    public void detach() {
        dataManager = null;
    }

    public void attach(ChatInfo info) {
        if (info == null) {
            return;
        }

        // Decimal string of the hash, e.g. a hash of 42 gives "42".
        chatId = "" + info.hashCode();
        dataManager = new ChatDataManager();
        dataManager.setGroupMode(isGroupChat());
        // Resets paging so the next loadChatMessages2 call queries the server from scratch.
        hasMore = true;
        loading = false;
    }

    public String getChatId() {
        ChatInfo chatInfo = getChatInfo();

        // Returns "" when no chat info is present, so the id comparisons below never match a real
        // id.
        return chatInfo != null ? chatInfo.getId() : "";
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage message) {
        // A message goes on only when at least one typing user is registered and the message's
        // group id (group chat) or user id (one-to-one) equals the open chat's id.
        if (typingIds.size() > 0) {
            if (isGroupChat()) {
                if (!TextUtils.equals(message.getGroupID(), getChatId())) {
                    return;
                }
            } else {
                if (!TextUtils.equals(message.getUserID(), getChatId())) {
                    return;
                }
            }
        } else {
            return;
        }

        if (isGroupChat()) {
            onReceiveMessage(message);
        } else {
            // In one-to-one chats an input-status message clears the typing text and is not added
            // to the list.
            if (MessageFactory.isInputStatusMessage(message)) {
                notifyTyping("");
            } else {
                onReceiveMessage(message);
            }
        }
    }

    private void notifyTyping(String text) {
        if (!isAttached()) {
            ImLogger.w(TAG, "notifyTyping unSafetyCall");

            return;
        }

        dataManager.updateTyping(text);
    }

    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        if (!isAttached() || isGroupChat()) {
            return;
        }
        // The peer has read everything sent up to the receipt's time.
        for (V2TIMMessageReceipt receipt : receiptList) {
            // Only receipts from this chat's peer count. Each own message at or before the receipt
            // time is flagged, e.g. a receipt at 1000 flags own messages at 990 and 1000 but not
            // 1010, and the list is refreshed once per matching receipt.
            if (TextUtils.equals(receipt.getUserID(), getChatId())) {
                for (ChatMessage item : dataManager.getMessages()) {
                    if (item.isSelf() && item.getMsgTime() <= receipt.getTimestamp()) {
                        item.setPeerRead(true);
                    }
                }
                dataManager.notifyChanged();
            }
        }
    }

    protected void onReceiveMessage(V2TIMMessage message) {
        if (!isAttached()) {
            ImLogger.w(TAG, "onReceiveMessage unSafetyCall");

            return;
        }

        addMessage(message);
    }

    protected void addMessage(V2TIMMessage message) {
        if (!isAttached()) {
            ImLogger.w(TAG, "addMessage unSafetyCall");

            return;
        }

        // The recipient check applies only to one-to-one chats; group messages skip it.
        if (!V2MessageConverter.isMessageForUser(message, getChatId()) && !isGroupChat()) {
            return;
        }

        // One SDK message can convert to several items. The first becomes the payload of the event
        // posted below.
        List<ChatMessage> list = V2MessageConverter.toAppMessageListWithAt(message, isGroupChat());
        ChatMessage chatMessage = null;
        if (list != null && list.size() != 0) {
            chatMessage = list.get(0);
            dataManager.addNewMessages(list);
            for (ChatMessage item : list) {
                // Each item is marked read locally and passed to the onMessageAdded hook, and the
                // conversation is then marked read on the server once.
                item.setRead(true);

                onMessageAdded(item);
            }

            if (isGroupChat()) {
                IMMessageSender.markGroupRead(getChatId());
            } else {
                IMMessageSender.markC2CRead(getChatId());
            }

            loadUserInfo(list);
        }

        // Event 40 is posted even when conversion produced nothing, with null as its data.
        postMessageEvent(chatMessage);
    }

    /**
     * Shows an own message that is being sent (before its pre-check) in the open chat; later
     * states reach the list through event 36.
     */
    public void addMessage(ChatMessage message) {
        if (!isAttached() || message == null) {
            return;
        }
        // Types 256 and above are tip types (the holder factory gives them tips holders) and are
        // not placed in the list here.
        if (message.getMsgType() < 256) {
            message.setStatus(1);
            dataManager.addMessage(message);
        }
    }

    /**
     * Wraps one message in a list so loadUserInfo can fetch its sender profile.
     */
    private void addSingleMessage(ChatMessage message) {
        List<ChatMessage> list = new ArrayList<>();
        list.add(message);
        loadUserInfo(list);
    }

    private void loadUserInfo(List<ChatMessage> list) {
        for (int i = 0; i < list.size(); i++) {
            final ChatMessage message = list.get(i);
            // Only senders without a stored profile are fetched. The reply can come after detach,
            // so the callback checks attachment before setting the profile and redrawing that one
            // item.
            if (!ChatUtils.hasUserInfo(message.getFromUser())) {
                AccountUtils.getUserInfo(message.getFromUser(), new SingleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        handleUserInfo((V2TIMUserFullInfo) data);
                    }

                    public void handleUserInfo(V2TIMUserFullInfo info) {
                        if (!isAttached()) {
                            return;
                        }
                        message.setUserInfo(info);
                        dataManager.refreshMessage(message);
                    }
                });
            }
        }
    }

    protected void postMessageEvent(ChatMessage message) {
        AppEvent event = new AppEvent();
        event.setType(40);
        event.setData(message);

        EventBus.getInstance().dispatch(event);
    }

    /**
     * markRead runs first and rejects null, in-flight (status 1) or detached messages. Along the
     * way it also marks the message as own and read.
     */
    public void storeMessage(ChatMessage message, boolean isHistory) {
        if (!markRead(message)) {
            return;
        }

        if (message.getMsgType() < 256) {
            // History messages go in as they are. Live ones get status 2 when the device is online
            // or 3 when offline, are appended, and have their sender profile fetched.
            if (isHistory) {
                dataManager.addMessage(message);
            } else {
                message.setStatus(NetworkUtils.isNetworkConnected(AppContext.getContext()) ? 2 : 3);
                dataManager.appendMessage(message);

                addSingleMessage(message);
            }
        }
    }

    public void sendMessage(final ChatMessage message, final SendCallback callback) {
        if (!isAttached()) {
            ImLogger.w(TAG, "sendMessage unSafetyCall");

            return;
        }

        // Status 1 means the message is already being sent, so sending again is skipped.
        if (message == null || message.getStatus() == 1) {
            return;
        }

        message.setSelf(true);
        message.setRead(true);

        // The hook sees the message after it is flagged own and read, but before its status
        // changes.
        onMessageUpdated(message);

        // status: 1 sending, 2 sent, 3 failed
        if (message.getMsgType() < 256) {
            message.setStatus(1);
            dataManager.addMessage(message);
        }

        // Results can arrive after the chat is detached, so both callbacks recheck isAttached
        // before touching the list.
        IMMessageSender.sendMessage(message, getChatId(), isGroupChat(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage data) {
                handleSuccess(data);
            }

            public void handleSuccess(V2TIMMessage data) {
                ImLogger.d(TAG, "sendMessage onSuccess");

                if (!isAttached()) {
                    ImLogger.w(TAG, "sendMessage unSafetyCall");

                    return;
                }

                // The caller is told before the status turns to 2. The item then takes the SDK
                // message id, so later lookups by id use the server id.
                if (callback != null) {
                    callback.onSuccess(dataManager);
                }

                message.setStatus(2);
                message.setId(data.getMsgID());
                dataManager.updateMessage(message);
            }

            @Override
            public void onError(int code, String desc) {
                ImLogger.d(TAG, "sendMessage fail:" + code + "=" + desc);

                if (!isAttached()) {
                    ImLogger.w(TAG, "sendMessage unSafetyCall");

                    return;
                }

                if (callback != null) {
                    callback.onError(TAG, code, desc);
                }

                // Status 3 marks the bubble as failed; the caller's error callback has already
                // run.
                message.setStatus(3);
                dataManager.updateMessage(message);
            }
        });
    }

    /**
     * Returns false when detached; otherwise returns whatever the data manager reports for the
     * update.
     */
    public boolean updateMessageStatus(ChatMessage message, int status) {
        if (!isAttached()) {
            return false;
        }

        message.setStatus(status);
        return dataManager.updateMessage(message);
    }

    public boolean markSent(ChatMessage message) {
        if (!isAttached()) {
            return false;
        }

        message.setStatus(2);
        return dataManager.updateMessage(message);
    }

    /**
     * Puts the message in place of the list entry with its id, with the given status.
     */
    public boolean replaceMessage(ChatMessage message, int status) {
        return updateMessageStatus(message, status);
    }

    public ChatMessage findMessage(String messageId) {
        return getMessageById(messageId);
    }

    public ChatMessage getMessageById(String messageId) {
        if (!isAttached()) {
            return null;
        }

        return dataManager.getMessage(messageId);
    }

    public void updateMessage(ChatMessage message) {
        // Leaves the list untouched when chat info exists and ChatUtils reports user info for the
        // chat id.
        if (getChatInfo() != null && ChatUtils.hasUserInfo(getChatId())) {
            return;
        }

        if (!isAttached()) {
            ImLogger.w(TAG, "sendMessage unSafetyCall");

            return;
        }

        if (message == null || message.getStatus() == 1) {
            return;
        }

        message.setSelf(true);
        message.setRead(true);

        onMessageUpdated(message);

        // Content messages are appended as sent (status 2). A separate full refresh follows unless
        // the message's state is 1.
        if (message.getMsgType() < 256) {
            message.setStatus(2);
            dataManager.appendMessage(message);
        }

        int state = message.getState();
        if (state != 1) {
            dataManager.notifyChanged();
        }
    }

    public void deleteMessage(int position, final ChatMessage message) {
        if (!isAttached()) {
            ImLogger.w(TAG, "deleteMessage unSafetyCall");
            return;
        }
        // The list entry at position is removed only when the message's own remove succeeds, so
        // position must be that message's current index.
        if (message.remove()) {
            dataManager.removeMessage(position);
        }
    }

    /**
     * Returns true only when attached and the message is non-null and not in flight. It then marks
     * the message as own and read and runs the onMessageUpdated hook.
     */
    public boolean markRead(ChatMessage message) {
        if (!isAttached()) {
            ImLogger.w(TAG, "onReadReport unSafetyCall");

            return false;
        }

        if (message == null || message.getStatus() == 1) {
            return false;
        }

        message.setSelf(true);
        message.setRead(true);

        onMessageUpdated(message);

        return true;
    }

    public void loadChatMessages2(final ChatMessage locator, final SendCallback callback) {
        if (!isAttached()) {
            ImLogger.w(TAG, "loadChatMessages unSafetyCall");

            return;
        }

        if (loading) {
            return;
        }

        loading = true;

        // On this path callback must be non-null, since onSuccess is called on it with null data
        // after a null marker is appended.
        if (!hasMore) {
            dataManager.appendMessage(null);

            callback.onSuccess(null);

            loading = false;
            return;
        }

        V2TIMMessage lastMsg = null;
        // A null locator means the first page: the list is cleared and no last message is set, so
        // the query starts from the newest message; otherwise it continues before the locator's
        // SDK message.
        if (locator == null) {
            dataManager.clear();
        } else {
            lastMsg = locator.getTimMessage();
        }

        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();

        // Page size is 30 for groups and 20 for one-to-one chats.
        if (isGroupChat()) {
            option.setGroupID(getChatId());
            option.setCount(30);
        } else {
            option.setUserID(getChatId());
            option.setCount(20);
        }

        option.setLastMsg(lastMsg);
        option.setGetType(1);

        // Captures the current token so a reply that lands after a re-attach to another chat is
        // dropped by isChatMatch.
        final String requestChatId = chatId;
        IMMessageSender.loadMessages(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> data) {
                handleMessages(data);
            }

            public void handleMessages(List<V2TIMMessage> data) {
                // Cleared before any early return, so a dropped reply still allows the next load.
                loading = false;

                if (dataManager == null || callback == null) {
                    return;
                }

                if (!isAttached()) {
                    ImLogger.w(TAG, "getMessage unSafetyCall");

                    return;
                }

                if (!isChatMatch(requestChatId)) {
                    return;
                }

                // An empty page ends paging; later calls take the hasMore branch instead of
                // querying.
                if (data.size() == 0) {
                    hasMore = false;
                }

                List<V2TIMMessage> tempList = new ArrayList<>(data);
                // Reverses a copy before conversion, e.g. [c, b, a] becomes [a, b, c]; the SDK's
                // list itself is not changed.
                Collections.reverse(tempList);

                List<ChatMessage> messageList = V2MessageConverter.convertMessages(tempList,
                        isGroupChat(), getChatId(), true);

                dataManager.addMessages(messageList, true);
                callback.onSuccess(dataManager);

                // After the page is handed to the caller, sender profiles are fetched and the
                // conversation is marked read on the server.
                loadUserInfo(messageList);

                if (isGroupChat()) {
                    IMMessageSender.markGroupRead(getChatId());
                } else {
                    IMMessageSender.markC2CRead(getChatId());
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The failure is reported to analytics before the attach check, so it is recorded
                // even after detach.
                StatEvent event = new StatEvent();
                event.setType(3);
                event.setName("im_load_message_error");
                event.setCode(String.valueOf(code));
                event.setMessage(desc);
                AnalyticsReporter.report(event);

                if (!isAttached() || callback == null) {
                    ImLogger.w(TAG, "sendMessage unSafetyCall");
                    return;
                }

                loading = false;
                dataManager.addMessages(new ArrayList<ChatMessage>(), true);

                callback.onError(TAG, code, desc);

                ImLogger.e(TAG, "loadChatMessages() getMessage failed, code = " + code + ", desc = " + desc);
            }
        });
    }

    @Override
    public void handleInvoke(String message) {
        if (!isAttached()) {
            ImLogger.w(TAG, "handleInvoke unSafetyCall");

            return;
        }

        ImLogger.i(TAG, "handleInvoke msgID = " + message);

        // Every entry whose id matches is revoked and posted as event 26 with the id; the loop
        // does not stop at the first match.
        List<ChatMessage> datas = dataManager.getMessages();
        for (int i = 0; i < datas.size(); i++) {
            ChatMessage msg = datas.get(i);
            if (msg.matchesId(message)) {
                dataManager.revokeMessage(message);
                EventBus.getInstance().postEvent(26, message);
            }
        }
    }

    /**
     * No-op hooks for subclasses. onMessageAdded runs per received item, and onMessageUpdated runs
     * when a message is sent, marked read or appended as own.
     */
    protected void onMessageAdded(ChatMessage message) {
    }

    protected void onMessageUpdated(ChatMessage message) {
    }

    public abstract boolean isGroupChat();

    protected boolean isAttached() {
        // Both a data manager (set by attach) and chat info from the subclass are required.
        return dataManager != null && getChatInfo() != null;
    }

    private boolean isChatMatch(String requestChatId) {
        // An empty token on either side counts as a match. Otherwise the tokens must be equal,
        // e.g. a request token "42" is kept when the current one is "42" and dropped when it is
        // "77".
        return StringUtils.isEmpty(requestChatId) || StringUtils.isEmpty(chatId) || TextUtils.equals(requestChatId, chatId);
    }

    public abstract ChatInfo getChatInfo();
}
