package com.jallazo.busniess.thirdplatform.auth;

import android.app.Activity;

import com.jallazo.busniess.login.callback.LoginResultListener;

/**
 * Sign-in through a partner platform's auth (login type 3). This build carries no partner auth
 * SDK, so every request is answered as refused (code -2) and no profile follows.
 */
public class PlatformAuthManager {
    private static volatile PlatformAuthManager instance;

    public static PlatformAuthManager getInstance() {
        if (instance == null) {
            synchronized (PlatformAuthManager.class) {
                if (instance == null) {
                    instance = new PlatformAuthManager();
                }
            }
        }
        return instance;
    }

    public void authorize(Activity activity, LoginResultListener listener) {
        if (listener != null) {
            listener.onResult(3, -2, "", "", "");
        }
    }
}
