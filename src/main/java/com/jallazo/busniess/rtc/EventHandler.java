package com.jallazo.busniess.rtc;

import java.util.List;

/**
 * Events an engine reports to the room or call that uses it. Every method does nothing unless
 * overridden. Engines report volumes through onVolumeIndication and joins through
 * onUserJoined(int); by default these hand on to onAudioVolume and onUserJoined(long), so a
 * handler may override either form.
 */
public abstract class EventHandler {

    public void onError(int errCode) {
    }

    /** Speakers' volumes; uid "0" is the local user. */
    public void onVolumeIndication(List<RtcVolumeInfo> volumes) {
        onAudioVolume(volumes);
    }

    public void onAudioVolume(List<RtcVolumeInfo> volumes) {
    }

    /** Volume of one remote user, 0..1. */
    public void onRemoteVolume(String uid, float volume) {
    }

    public void onUserJoined(int uid) {
        onUserJoined((long) uid);
    }

    public void onUserJoined(long uid) {
    }

    public void onUserOffline(int uid) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onSeatMoved(int oldUid, int newUid) {
    }

    public void onSeatChanged(int seat) {
    }

    public void onSeatLockChanged(int seat) {
    }

    public void onSeatSwapEvent(int seat) {
    }
}
