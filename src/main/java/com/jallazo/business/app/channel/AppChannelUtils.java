package com.jallazo.business.app.channel;

import android.content.Context;

import com.jallazo.business.app.session.UserSession;

/**
 * Install channel facts handed to the XM SDK.
 */
public class AppChannelUtils {

    /** The app version's short form: its version name. */
    public static String getSmallVer(Context context) {
        return UserSession.getVersion();
    }

    /** The device's qid. */
    public static String getQid(Context context) {
        return UserSession.getQid();
    }
}
