package com.jallazo.busniess.rtc;

/**
 * Told (on the main thread) when RtcEngineManager has the requested engine ready.
 */
public interface EngineCallback {
    void onEngineReady(BaseRtcEngine engine);
}
