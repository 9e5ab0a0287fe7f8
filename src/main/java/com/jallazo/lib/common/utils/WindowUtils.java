package com.jallazo.lib.common.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Window settings. */
public class WindowUtils {

    /** The keyboard resizes the window (true) or pans it (false). */
    public static void setSoftInputAdjust(Activity activity, boolean resize) {
        if (activity == null || activity.getWindow() == null) return;
        activity.getWindow().setSoftInputMode(resize
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
