// stand-in for the RTC device: the Zego (ZEGO Express) voice engine. It joins and leaves, keeps
// mute state and reports silence through StandInRtcEngine; no audio is captured or played.
package com.jallazo.busniess.rtc.zego;

import com.jallazo.busniess.rtc.StandInRtcEngine;

public class ZegoRtcEngine extends StandInRtcEngine {

    /** "2" selects Zego in RtcEngineManager. */
    @Override
    public String getSdkType() {
        return "2";
    }
}
