package com.jallazo.common.data;

import android.app.Activity;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.busniess.welcome.WelcomeActivity;

/**
 * Whether the app is already up in this process.
 */
public class AppLaunchState {

    /** True when a page other than the welcome page is open. */
    public static boolean isLaunched() {
        for (Activity activity : ActivityStack.getActivities()) {
            if (!(activity instanceof WelcomeActivity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
