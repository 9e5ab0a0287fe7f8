package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * Result of the server pre-check of an outgoing message. On pass, content and type go with the
 * message to the send; on fail, messageType carries the risk level or error code.
 */
public interface MessageCheckCallback {

    void onCheckPass(ChatMessage message, String content, int messageType, String conversationId, String conversationType);

    void onCheckFail(int messageType, String content, String conversationId);
}
