package com.jallazo.busniess.youngster;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.app.account.manager.AccountManager;

/**
 * Youth mode state of the signed-in account: on when the server marked the account juvenile
 * (juvenile_status "1" at login). Read once the main screen starts.
 */
public class YoungsterHelper {
    private static boolean youthMode;

    public static void init(Activity activity) {
        AccountManager accountManager = AccountManager.getInstance(activity);
        youthMode = accountManager.getUserInfo() != null
                && TextUtils.equals("1", accountManager.getUserInfo().getJuvenile_status());
    }

    public static boolean isYouthMode() {
        return youthMode;
    }
}
