package com.jallazo.busniess.main.dialog;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.main.api.MainRoomApi;

/**
 * Finds a live room to send the user to (the home red-packet entry): onSuccess gets its id, or an
 * empty id when none is open; onError carries the server's text.
 */
public class LiveRoomChecker {
    /** FIND_ROOM_BY_TYPE type of the rooms the red packet leads to. */
    private static final String RED_PACKET_ROOM_TYPE = "1";

    public static void checkLiveRoom(ResultCallback<String> callback) {
        MainRoomApi.findRoomByType(RED_PACKET_ROOM_TYPE, callback);
    }
}
