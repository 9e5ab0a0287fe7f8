package com.jallazo.lib.common.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps. Every check answers true when the action may go ahead (enough
 * time since the last allowed one) and then records now; false means "too soon, ignore it".
 */
public class ClickUtils {

    private static final long CLICK_INTERVAL_MS = 500;
    private static final long SEND_INTERVAL_MS = 1000;

    private static long lastClickTime;
    private static long lastSendTime;

    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isValidClick();
    }

    public static boolean isClickAllowed() {
        return isValidClick();
    }

    public static boolean isFastClick() {
        return isValidClick();
    }

    public static boolean isNotFastClick() {
        return isValidClick();
    }

    public static boolean checkClickInterval() {
        return isValidClick();
    }

    /** Message sending: at most one send per second. */
    public static synchronized boolean checkSendInterval() {
        long now = SystemClock.elapsedRealtime();
        if (lastSendTime != 0 && now - lastSendTime < SEND_INTERVAL_MS) {
            return false;
        }
        lastSendTime = now;
        return true;
    }
}
