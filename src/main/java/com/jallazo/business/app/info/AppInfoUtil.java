package com.jallazo.business.app.info;

import android.content.Context;

import com.jallazo.business.app.session.UserSession;

/**
 * Facts about this app build.
 */
public class AppInfoUtil {

    /** The install channel: the build's app type id. */
    public static String getAppChannel(Context context) {
        return UserSession.getAppTypeId();
    }
}
