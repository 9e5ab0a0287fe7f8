package com.jallazo.busniess.chatroom.ktv;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

/**
 * Leaving a room for good: tells the server (owner: ROOM_WARNING, others: ROOM_ERROR), then
 * releases the room through LiveRoomManager.exitRoom (notification, RTC, IM group, caches).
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
            if (TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                RoomApi.showRoomWarning(liveInfo.getId());
            } else {
                RoomApi.showRoomError(liveInfo.getId());
            }
        }
        LiveRoomManager.getInstance().exitRoom();
    }
}
