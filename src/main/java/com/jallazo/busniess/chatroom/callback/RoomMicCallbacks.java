/*
 * Adapter for seat and mic events: every method has an empty body, so a subclass overrides only
 * what it needs. Single-seat events pass one position; moves and swaps pass from and to.
 */
package com.jallazo.busniess.chatroom.callback;

import java.util.List;

import org.json.JSONObject;

import com.jallazo.busniess.rtc.RtcVolumeInfo;

public class RoomMicCallbacks {
    /** 麦上数据更新 */
    public void onSeatDataUpdated(int action, int position, JSONObject body) {}

    public void onSeatLocked(int position) {}

    public void onSeatOpened(int position) {}

    public void onSeatClosed(int position) {}

    public void onSeatChanged(int position) {}

    public void onSeatMoved(int from, int to) {}

    public void onSeatSwapped(int from, int to) {}

    public void onSeatsLoaded(List<RtcVolumeInfo> volumeInfos) {}

    public void onUserJoined(long uid) {}
}
