package com.jallazo.busniess.floatmsg.callback;

/**
 * A screen that belongs to a voice room; jumps into a room compare against its id.
 */
public interface AudioRoomCallback {
    String getRoomId();
}
