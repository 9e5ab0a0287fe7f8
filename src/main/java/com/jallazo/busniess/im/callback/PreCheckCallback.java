package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * The pre-check result under the names MessageSender implements.
 */
public interface PreCheckCallback extends MessageCheckCallback {

    void onPrepared(ChatMessage message, String content, int messageType, String conversationId, String conversationType);

    void onPreCheckFailed(int messageType, String content, String conversationId);

    @Override
    default void onCheckPass(ChatMessage message, String content, int messageType, String conversationId, String conversationType) {
        onPrepared(message, content, messageType, conversationId, conversationType);
    }

    @Override
    default void onCheckFail(int messageType, String content, String conversationId) {
        onPreCheckFailed(messageType, content, conversationId);
    }
}
