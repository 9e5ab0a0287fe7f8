/*
 * Receives chat-room messages, singly or in batches, plus an enabled-or-disabled state flag.
 */
package com.jallazo.busniess.chatroom.chat;

import com.jallazo.busniess.im.model.message.ChatMessage;

import java.util.List;

public interface ChatRoomCallback<T extends ChatMessage> {

    void onMessages(List<T> messages);

    void onMessage(T message);

    void onStateChanged(boolean enable);
}
