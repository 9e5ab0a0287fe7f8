package com.jallazo.business.app.status;

/**
 * Facts about this launch of the process.
 */
public class LaunchInfo {

    private static boolean firstOpen;

    public static void setFirstOpen(boolean first) {
        firstOpen = first;
    }

    /** True when this is the first launch after install. */
    public static boolean isFirstOpen() {
        return firstOpen;
    }
}
