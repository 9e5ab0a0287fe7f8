/*
 * Two hooks, one for entering a room and one for leaving it.
 */
package com.jallazo.busniess.chatroom.listener;

public interface RoomActionListener {
    void onRoomEnter();
    void onRoomExit();
}
