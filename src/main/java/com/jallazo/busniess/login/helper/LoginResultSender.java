package com.jallazo.busniess.login.helper;

import android.content.Context;

import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.busniess.login.util.AccessTokenStore;

/**
 * Hands the token a third-party sign-in returned to the login flow: it is stored under its login
 * type, where WeChatLoginManager.refreshToken reads it.
 */
public class LoginResultSender {

    public static void send(Context context, int type, Oauth2AccessToken token) {
        AccessTokenStore.write(context, type, token);
    }
}
