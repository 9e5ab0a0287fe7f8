/*
 * Base for preference stores whose file name each subclass supplies through getPrefsName. Each
 * instance opens its file once, on first use, through the application context and reuses it. The
 * Commit methods write synchronously and return whether the write succeeded, while putStringAsync
 * writes in the background.
 */
package com.jallazo.business.common.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

public abstract class BasePrefs {

    private SharedPreferences prefs;


    /**
     * 字符串类型值保存
     */
    public boolean putStringCommit(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    /**
     * 字符串类型值保存,异步
     */
    public void putStringAsync(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public String getString2(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public boolean putBooleanCommit(String key, Boolean value) {
        return getPrefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean2(String key, Boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public boolean putLongCommit(String key, long value) {
        return getPrefs().edit().putLong(key, value).commit();
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Read only on first access, so a later change in the returned name does not switch files.
     */
    protected abstract String getPrefsName();

}
