/*
 * Saves, reads and removes one OAuth token per login type in a private preferences file. Each type
 * has four string keys ending in its number; for type 2 they are uid_2, token_2, refresh_token_2
 * and expires_in_2. read rebuilds a token only when the token key holds text. clear drops all four
 * keys of one type and leaves the other types alone.
 */
package com.jallazo.busniess.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jallazo.business.app.account.bean.Oauth2AccessToken;

/**
 * Keeps one third-party OAuth token per login type (2 = WeChat) in private preferences.
 */
public class AccessTokenStore {
    private static final String PREFS = "oauth_access_token";

    public static void write(Context context, int type, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after write already sees the new values.
        prefs(context).edit()
                .putString("uid_" + type, token.getUid())
                .putString("token_" + type, token.getToken())
                .putString("refresh_token_" + type, token.getRefreshToken())
                .putString("expires_in_" + type, token.getExpiresIn())
                .apply();
    }

    /**
     * The stored token, or null when none was saved for the type.
     */
    public static Oauth2AccessToken read(Context context, int type) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = prefs(context);
        String token = sp.getString("token_" + type, "");
        // Only the token key decides whether a record exists. A stored uid with an empty token
        // reads as null.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        // Keys that are missing read as empty strings, not null.
        accessToken.setUid(sp.getString("uid_" + type, ""));
        accessToken.setToken(token);
        accessToken.setRefreshToken(sp.getString("refresh_token_" + type, ""));
        accessToken.setExpiresIn(sp.getString("expires_in_" + type, ""));
        return accessToken;
    }

    public static void clear(Context context, int type) {
        if (context == null) {
            return;
        }
        prefs(context).edit().remove("uid_" + type).remove("token_" + type)
                .remove("refresh_token_" + type).remove("expires_in_" + type).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so passing an activity makes no difference to which
        // file is opened.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
