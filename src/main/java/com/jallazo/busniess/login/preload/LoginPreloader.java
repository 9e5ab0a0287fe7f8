package com.jallazo.busniess.login.preload;

import android.content.Context;

import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.login.manager.OneClickLoginManager;

/**
 * Gets the sign-in screen ready while the splash shows: a user who is not signed in has the
 * one-click SDK started, which fetches the masked phone number in the background.
 */
public class LoginPreloader {

    public static void preload(Context context) {
        if (AppStatus.isLoggedIn()) {
            return;
        }
        OneClickLoginManager manager = OneClickLoginManager.getInstance();
        if (manager.isPreLoginReady()) {
            manager.refreshPreLoginIfExpired();
        } else {
            manager.init();
        }
    }
}
