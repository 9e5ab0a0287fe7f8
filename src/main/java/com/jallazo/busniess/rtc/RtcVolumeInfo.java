package com.jallazo.busniess.rtc;

/**
 * One speaker's volume in a volume indication: uid "0" is the local user.
 */
public class RtcVolumeInfo {

    public String uid;
    public float volume;

    public RtcVolumeInfo() {
    }

    public RtcVolumeInfo(String uid, float volume) {
        this.uid = uid;
        this.volume = volume;
    }
}
