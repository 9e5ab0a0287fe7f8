package com.jallazo.busniess.chatroom.ktv;

/**
 * Whether the singer hears their own voice (ear monitor), as saved in the KTV voice settings.
 */
public final class EarMonitorHelper {

    private EarMonitorHelper() {
    }

    public static boolean isEnabled() {
        return KtvVoiceSettings.isEarSound();
    }
}
