package com.jallazo.business.app.account.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

/**
 * The IM login signature the server hands out, kept in prefs until replaced.
 */
public class UserSigStore {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("im_user_sig", Context.MODE_PRIVATE);
    }

    public static String getUserSig() {
        return prefs().getString("user_sig", "");
    }

    public static void setUserSig(String sig) {
        prefs().edit().putString("user_sig", sig).apply();
    }
}
