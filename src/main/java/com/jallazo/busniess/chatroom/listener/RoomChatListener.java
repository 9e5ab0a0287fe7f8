package com.jallazo.busniess.chatroom.listener;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * Receives chat messages of the current room.
 */
public interface RoomChatListener {

    void onReceiveMessage(ChatMessage message);
}
