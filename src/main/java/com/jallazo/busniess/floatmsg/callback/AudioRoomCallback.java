package com.jallazo.busniess.floatmsg.callback;

/**
 * A screen that belongs to a voice room or a chat; jumps from a floating message into a room
 * compare against its room id. The voice room answers its room id, chats their chat id.
 */
public interface AudioRoomCallback {
    default String getRoomId() {
        return "";
    }

    default String getChatId() {
        return getRoomId();
    }
}
