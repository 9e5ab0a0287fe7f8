/*
 * Static key-value access to one private SharedPreferences file named "woc", opened lazily through
 * the application context on first use. The numbered put/get methods do the work, and the
 * unnumbered and overloaded ones only delegate to them. Every write goes through commit except
 * putStringAsync, which uses apply.
 */
package com.jallazo.business.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

public class WocPrefs {
    /**
     * Cached instance shared by all methods; null until the first read or write.
     */
    private static SharedPreferences prefs;

    public static void putBoolean2(String k, Boolean v) {
        // commit writes to disk synchronously on the calling thread; its boolean result is dropped
        // here.
        getPrefs().edit().putBoolean(k, v).commit();
    }

    public static boolean getBoolean3(String k, Boolean defValue) {
        return getPrefs().getBoolean(k, defValue);
    }

    /**
     * Returns commit's result, true only if the write reached storage.
     */
    public static boolean putString2(String k, String v) {
        return getPrefs().edit().putString(k, v).commit();
    }

    public static void putStringAsync(String k, String v) {
        // apply updates memory at once and writes to disk in the background, so no success result
        // is available.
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

    public static String getString(String k, String defValue) {
        return getString3(k, defValue);
    }

    public static boolean putString(String k, String v) {
        return putString2(k, v);
    }

    public static boolean getBoolean(String k, boolean defValue) {
        return getBoolean3(k, defValue);
    }

    public static void putBoolean(String k, boolean v) {
        putBoolean2(k, v);
    }

    public static long getLong(String k, long defValue) {
        return getLong2(k, defValue);
    }

    public static void putLong(String k, long v) {
        putLong2(k, v);
    }

    public static String get(String k, String defValue) {
        return getString3(k, defValue);
    }

    public static boolean get(String k, boolean defValue) {
        return getBoolean3(k, defValue);
    }

    public static int get(String k, int defValue) {
        return getInt2(k, defValue);
    }

    public static long get(String k, long defValue) {
        return getLong2(k, defValue);
    }

    /**
     * This String overload drops putString2's result, unlike putString.
     */
    public static void put(String k, String v) {
        putString2(k, v);
    }

    public static void put(String k, boolean v) {
        putBoolean2(k, v);
    }

    public static void put(String k, int v) {
        putInt2(k, v);
    }

    public static void put(String k, long v) {
        putLong2(k, v);
    }

    private static SharedPreferences getPrefs() {
        // AppContext.getContext() must return a context by the time of the first call; later calls
        // reuse the cached instance.
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences("woc", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
