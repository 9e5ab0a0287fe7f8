/*
 * Builds live-room event statistics and posts them to the server. The shorter reportLiveEvent
 * overloads fill in default values and pass them on to the nine-argument form. That form reads the
 * room's LiveInfo and the caller's seat from LiveRoomManager, assembles ordered parameters and
 * sends an HTTP post whose response is ignored. Nothing is sent when the room has no LiveInfo.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveStatReporter {

    public static void reportLiveEvent(int source, int operationType, long remainTime, String roomId, String dispatchBatchId) {
        // Sets subLiveType to -1, which the full form treats as "use the room's own sub type".
        reportLiveEvent(source, operationType, remainTime, roomId, dispatchBatchId, -1);
    }

    public static void reportLiveEvent(int source, int operationType, long remainTime, String roomId, String dispatchBatchId, int subLiveType) {
        reportLiveEvent(source, operationType, remainTime, roomId, dispatchBatchId, subLiveType, "");
    }

    public static void reportLiveEvent(int source, int operationType, long remainTime, String roomId, String dispatchBatchId, int subLiveType, String otherAccid) {
        // Sets wheatType and deductType to empty strings, which are still put into the parameter
        // map.
        reportLiveEvent(source, operationType, remainTime, roomId, dispatchBatchId, subLiveType, otherAccid, "", "");
    }

    public static void reportLiveEvent(int source, int operationType, long remainTime, String roomId, String dispatchBatchId, int subLiveType, String otherAccid, String wheatType, String deductType) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        // With no LiveInfo for roomId the event is dropped without any error or callback.
        if (liveInfo == null) {
            return;
        }
        Seat mySeat = LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getUserId());

        Map map = new LinkedHashMap<>();
        map.put("enterLiveType", liveInfo.getEnterLiveType());
        map.put("enterSubLiveType", liveInfo.getEnterSubLiveType());
        map.put("liveType", liveInfo.getLiveType());
        // Only a positive explicit value wins. For example, passing 4 sends "4", while passing -1
        // or 0 sends liveInfo.getSubLiveType().
        if (subLiveType > 0) {
            map.put("subLiveType", String.valueOf(subLiveType));
        } else {
            map.put("subLiveType", String.valueOf(liveInfo.getSubLiveType()));
        }
        map.put("roomAccid", liveInfo.getAccid());
        map.put("groupId", liveInfo.getChannelId());
        map.put("roomid", roomId);
        map.put("source", String.valueOf(source));
        map.put("operationType", String.valueOf(operationType));
        // identity is "1" for a seated compere, "2" for any other seat holder and "3" when the
        // current user holds no seat in this room.
        if (mySeat != null) {
            map.put("identity", mySeat.isCompere() ? "1" : "2");
        } else {
            map.put("identity", "3");
        }
        map.put("otherAccid", otherAccid);
        map.put("dispatchBatchId", dispatchBatchId);
        map.put("wheatType", wheatType);
        // When remainTime is zero or negative the key is left out entirely, rather than being sent
        // as "0".
        if (remainTime > 0) {
            map.put("remainTime", String.valueOf(remainTime));
        }
        // The checks run in this order, so a room that counts as both game and custom is reported
        // as mode "3".
        if (LiveRoomManager.getInstance().isGameLive(roomId)) {
            map.put("roomMode", "3");
        } else if (LiveRoomManager.getInstance().isAnyCustomLive(roomId)) {
            map.put("roomMode", "2");
        } else {
            map.put("roomMode", "1");
        }
        map.put("deductType", deductType);

        /**
         * cp3Tag如果是0，上报的时候传2
         */
        if (TextUtils.equals("1", liveInfo.getLiveType()) && liveInfo.getSubLiveType() == 1) {
            // Reached only when the room's liveType is "1" and its subLiveType is 1. Any nonzero
            // tag is sent as its own digits, so 5 becomes "5".
            if (liveInfo.getCp3Tag() == 0) {
                map.put("cp3Tag", "2");
            } else {
                map.put("cp3Tag", "" + liveInfo.getCp3Tag());
            }
        }
        // The empty callback means neither callers nor this class see the server's answer or a
        // failure.
        HttpClient.post(ApiUrls.LIVE_EVENT_REPORT, map, new HttpCallback() {
            @Override
            public void onResponse(String data) {
            }
        });
    }

    /**
     * Shorthand for the five-argument reportLiveEvent, with every later parameter taking its
     * default.
     */
    public static void report(int source, int operationType, long remainTime, String roomId, String dispatchBatchId) {
        reportLiveEvent(source, operationType, remainTime, roomId, dispatchBatchId);
    }
}
