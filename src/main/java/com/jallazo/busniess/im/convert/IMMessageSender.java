/*
 * Wraps the IM SDK's message manager in static helpers. Every send overload ends in sendRaw, which
 * hands the message to the SDK with the id in either the user slot or the group slot. sendRaw
 * forwards progress, success and error to the caller's callback when there is one; the Callback
 * overload reduces that to a boolean. The other helpers store a message locally, fetch history
 * pages, send read reports and log out. They pass the SDK either no callback or empty ones, so
 * their results never reach callers.
 */
package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * The app's calls into the IM SDK's message manager: send to a user or a group, keep a message
 * that failed its pre-check in local storage, load history pages, read reports, kick-off.
 */
public class IMMessageSender {

    /**
     * Plain success / failure of a send.
     */
    public interface Callback {
        void onComplete(boolean success);
    }

    private static void sendRaw(ChatMessage message, String userId, String groupId, final V2TIMSendCallback<V2TIMMessage> callback) {
        // A null message, or one without an SDK message, fails at once with code -1 and never
        // reaches the SDK; with a null callback it returns silently.
        if (message == null || message.getTimMessage() == null) {
            if (callback != null) {
                callback.onError(-1, "no message");
            }
            return;
        }
        // Each caller in this class fills only one of userId and groupId and passes null in the
        // other. The priority, the false flag and the null push info are the same for every send.
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), userId, groupId,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        if (callback != null) {
                            callback.onSuccess(v2TIMMessage);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
    }

    /**
     * To a user (one-to-one) or a group.
     */
    public static void sendMessage(ChatMessage message, String chatId, boolean isGroup, V2TIMSendCallback<V2TIMMessage> callback) {
        // The flag picks the slot: isGroup true with chatId "g1" sends with groupId "g1" and
        // userId null.
        if (isGroup) {
            sendRaw(message, null, chatId, callback);
        } else {
            sendRaw(message, chatId, null, callback);
        }
    }

    /**
     * To a room's or a call's group channel.
     */
    public static void sendMessage(ChatMessage message, String channelId, V2TIMSendCallback<V2TIMMessage> callback) {
        // Room and call channels always go through the group slot.
        sendRaw(message, null, channelId, callback);
    }

    public static void sendMessage(ChatMessage message, String channelId, final Callback callback) {
        // Progress is dropped. The caller gets true only on SDK success and false on any error,
        // including the -1 from sendRaw for a missing message.
        sendRaw(message, null, channelId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (callback != null) {
                    callback.onComplete(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        });
    }

    public static void send(ChatMessage message, String userId, V2TIMSendCallback<V2TIMMessage> callback) {
        sendRaw(message, userId, null, callback);
    }

    public static void sendToGroup(ChatMessage message, String groupId, V2TIMSendCallback<V2TIMMessage> callback) {
        sendRaw(message, null, groupId, callback);
    }

    /**
     * Keeps a message that was not sent (its pre-check failed) in the conversation's local
     * storage, so it stays in the chat as failed.
     */
    public static void send(V2TIMMessage message, String userId, String sender) {
        // A null message or an empty user id does nothing.
        if (message == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // Stores the message in the one-to-one conversation with userId, with sender as its
        // sender. The result callbacks are empty, so a failed insert goes unseen.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userId, sender,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    public static void loadMessages(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // Passed straight through; the option decides the conversation, the page size and where
        // the page starts.
        V2TIMManager.getMessageManager().getHistoryMessageList(option, callback);
    }

    public static void markC2CRead(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // An empty id is skipped before the call. A null callback means the result of the read
        // report is not observed.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, null);
    }

    public static void markGroupRead(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, null);
    }

    /**
     * The system account banned this user: the IM session ends.
     */
    public static void handleKickOut(String sender) {
        // Ends the SDK login session; the callbacks are empty, so the caller learns nothing about
        // the outcome.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
