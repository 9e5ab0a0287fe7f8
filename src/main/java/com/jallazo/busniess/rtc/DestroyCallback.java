package com.jallazo.busniess.rtc;

/**
 * Told when an engine has finished releasing itself.
 */
public interface DestroyCallback {
    void onDestroyed();
}
