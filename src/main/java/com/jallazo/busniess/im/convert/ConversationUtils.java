/*
 * Wraps the Tencent IM conversation manager for three tasks: deleting a one-to-one or group
 * conversation, reading the total unread count, and summarising a conversation's last message into
 * a MessageRoundAttribute. Conversation IDs are built from the target ID with a "group_" or "c2c_"
 * prefix, chosen by the group flag. Each call is asynchronous and passes its result to the
 * caller's callback, and every forward is skipped when that callback is null.
 * getConversationAttribute never reports a failure; on error it hands back a freshly constructed
 * MessageRoundAttribute instead.
 */
package com.jallazo.busniess.im.convert;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.message.MessageRoundAttribute;
import com.jallazo.busniess.im.precheck.ImMessageHandler;

import org.json.JSONObject;

public class ConversationUtils {

    public static void deleteConversation2(String targetId, boolean heyGroup, V2TIMCallback listener) {
        // The prefix must match the SDK's conversation ID form, e.g. targetId "123" with heyGroup
        // false gives "c2c_123" and with heyGroup true gives "group_123".
        String conversationId = String.format(heyGroup? "group_%s" : "c2c_%s", targetId);
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null)
                    listener.onError(code, desc);
            }
        });
    }

    /**
     * Only forwards the SDK's result; the count is not cached or changed here.
     */
    public static void getTotalUnreadCount(V2TIMValueCallback<Long> listener) {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                deliverUnreadCount(aLong);
            }

            public void deliverUnreadCount(Long count) {
                if (null != listener)
                    listener.onSuccess(count);
            }

            @Override
            public void onError(int code, String desc) {
                if (null != listener)
                    listener.onError(code, desc);
            }
        });
    }

    public static void getConversationAttribute(String targetId, boolean heyGroup, SingleCallback<MessageRoundAttribute> listener) {
        String conversationId = String.format(heyGroup? "group_%s" : "c2c_%s", targetId);
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                deliverConversationAttribute(v2TIMConversation);
            }

            // Builds the attribute from the conversation's last message and always calls the
            // listener once, even when there is no last message.
            public void deliverConversationAttribute(V2TIMConversation v2TIMConversation) {
                MessageRoundAttribute messageRoundAttribute = new MessageRoundAttribute();
                V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
                // An empty conversation is marked with last message type -1, and its send type is
                // left at the attribute's default.
                if (lastMessage == null) {
                    messageRoundAttribute.setLastMessageType(-1);
                } else {
                    messageRoundAttribute.setLastMessage(lastMessage);
                    // Only a custom element is parsed; for a plain text, image or sound last
                    // message the two message types keep the attribute's defaults.
                    V2TIMElem lastMsgElem = ChatMessage.findCustomElem(lastMessage);
                    if (lastMsgElem instanceof V2TIMCustomElem) {
                        V2TIMCustomElem elem = (V2TIMCustomElem)lastMsgElem;
                        // The bytes are decoded with the platform default charset.
                        String customExt = new String(elem.getData());
                        // Both types default to 0 and are still written when parseJson returns
                        // null, so an unparsable payload reads as type 0 with no reply type.
                        int replyMessageType = 0;
                        int lastMessageType = 0;
                        JSONObject jsonObject = ImMessageHandler.parseJson(customExt);
                        if (jsonObject != null) {
                            messageRoundAttribute.setLastV2Mid(jsonObject.optString("mId"));
                            lastMessageType = jsonObject.optInt("messageType");
                            replyMessageType = jsonObject.optInt("replyMessageType");
                        }
                        messageRoundAttribute.setLastMessageType(lastMessageType);
                        messageRoundAttribute.setReplyLastMessageType(replyMessageType);
                    }
                    // Send type rules: own message gives 0; a peer message of type 1 gives 2;
                    // otherwise the reply type if non-zero, else 0. For example, a peer message
                    // with messageType 3 and replyMessageType 5 gives send type 5.
                    if (lastMessage.isSelf()) {
                        messageRoundAttribute.setSendMessageType(0);
                    } else {
                        if (messageRoundAttribute.getLastMessageType() == 1) {
                            messageRoundAttribute.setSendMessageType(2);
                        } else {
                            if (messageRoundAttribute.getReplyLastMessageType() != 0) {
                                messageRoundAttribute.setSendMessageType(messageRoundAttribute.getReplyLastMessageType());
                            } else {
                                messageRoundAttribute.setSendMessageType(0);
                            }
                        }
                    }
                }
                if (listener != null)
                    listener.onCallback(messageRoundAttribute);
            }

            @Override
            public void onError(int code, String desc) {
                // Errors are not passed on; the caller cannot tell a failed lookup from an
                // attribute with default values.
                if (null != listener) {
                    listener.onCallback(new MessageRoundAttribute());
                }
            }
        });
    }

}
