package com.jallazo.busniess.chatroom.ktv;

import com.jallazo.busniess.chatroom.bean.LiveInfo;

/**
 * Leaving the room page while staying in the room: the room goes on in the floating mini window
 * (ChatRoomSessionManager), whose close button leaves the room for good.
 */
public final class RoomLeaveHelper {

    private static final RoomLeaveHelper INSTANCE = new RoomLeaveHelper();

    private RoomLeaveHelper() {
    }

    public static RoomLeaveHelper getInstance() {
        return INSTANCE;
    }

    public void exit(LiveInfo liveInfo) {
        if (liveInfo != null) {
            ChatRoomSessionManager.getInstance().showMiniWindow(liveInfo);
        }
    }
}
