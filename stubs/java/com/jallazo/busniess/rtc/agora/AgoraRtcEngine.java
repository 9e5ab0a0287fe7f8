// stand-in for the RTC device: the Agora voice engine (io.agora.rtc). It joins and leaves, keeps
// mute state and reports silence through StandInRtcEngine; no audio is captured or played.
package com.jallazo.busniess.rtc.agora;

import com.jallazo.busniess.rtc.StandInRtcEngine;

public class AgoraRtcEngine extends StandInRtcEngine {

    /** Any type other than "2" selects Agora in RtcEngineManager; "1" names it. */
    @Override
    public String getSdkType() {
        return "1";
    }
}
