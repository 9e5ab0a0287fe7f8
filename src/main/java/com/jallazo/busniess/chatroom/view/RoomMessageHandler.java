package com.jallazo.busniess.chatroom.view;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * Room-message side of AudioRoomView: the invite, red-packet and CP callbacks of this package reach
 * the room through it.
 */
class RoomMessageHandler {

    final AudioRoomView roomView;

    RoomMessageHandler(AudioRoomView roomView) {
        this.roomView = roomView;
    }

    /** A CP layer message goes out as a room chat message. */
    void sendCpMessage(ChatMessage msg) {
        AudioRoomView.sendChatMessage(roomView, msg, true);
    }
}
