/*
 * Keeps one shared instance, made on the first getInstance() call under double-checked locking. It
 * passes putString to BasePrefs' asynchronous write and getString to its read-with-default, both
 * in the file named by SpNamespaces.h5ModuleKey.
 */
package com.jallazo.business.common.prefs.store;

/**
 * Key/value cache of H5 pages (WebJsApi setCacheSync / getCacheSync), in the H5 preference
 * namespace.
 */
public class PrefsStore extends BasePrefs {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile PrefsStore instance;

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return SpNamespaces.h5ModuleKey;
    }

    public void putString(String key, String value) {
        putStringAsync(key, value);
    }

    public String getString(String key, String defValue) {
        return getString2(key, defValue);
    }
}
