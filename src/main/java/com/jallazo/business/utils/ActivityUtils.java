package com.jallazo.business.utils;

import android.app.Activity;

/**
 * Liveness checks of an Activity: every name answers true when the activity is null, finishing or
 * destroyed, i.e. when no UI work should be done with it.
 */
public class ActivityUtils {

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isInvalid(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityGone(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }
}
