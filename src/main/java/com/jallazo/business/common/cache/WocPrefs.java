package com.jallazo.business.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

/**
 * Static helpers over the "woc" preference file. Boolean, int and long writes commit synchronously
 * and drop the result. putString2 returns it, and putStringAsync applies in the background.
 */
public class WocPrefs {
    private static SharedPreferences prefs;

    /**
     * v must not be null, because it is unboxed.
     */
    public static void putBoolean2(String k, Boolean v) {
        getPrefs().edit().putBoolean(k, v).commit();
    }

    public static boolean getBoolean3(String k, Boolean defValue) {
        return getPrefs().getBoolean(k, defValue);
    }

    public static boolean putString2(String k, String v) {
        return getPrefs().edit().putString(k, v).commit();
    }

    public static void putStringAsync(String k, String v) {
        getPrefs().edit().putString(k, v).apply();
    }

    public static String getString3(String k, String defValue) {
        return getPrefs().getString(k, defValue);
    }

    public static void putInt2(String k, int v) {
        getPrefs().edit().putInt(k, v).commit();
    }


    public static int getInt2(String k, int defValue) {
        return getPrefs().getInt(k, defValue);
    }

    public static void putLong2(String k, long v) {
        getPrefs().edit().putLong(k, v).commit();
    }

    public static long getLong2(String k, long defValue) {
        return getPrefs().getLong(k, defValue);
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences("woc", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
