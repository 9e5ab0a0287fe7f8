package com.jallazo.business.common.prefs.store;

/**
 * Server switches and values from the config polling (polling/parser/ConfigParser), read across
 * the app. Kept in the same "woc" preference file as WocPrefs and AppPrefs, because several keys
 * are written through one of them and read through another (e.g. polling_app_skin_top_color).
 */
public class ConfigManager extends BasePrefs {

    private static volatile ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return "woc";
    }

    public void put(String key, boolean value) {
        putBooleanCommit(key, value);
    }

    public void put(String key, long value) {
        putLongCommit(key, value);
    }

    public long getLong(String key, long defValue) {
        return com.jallazo.business.common.cache.WocPrefs.getLong2(key, defValue);
    }

    public void put(String key, String value) {
        putStringAsync(key, value);
    }

    public void putString(String key, String value) {
        putStringAsync(key, value);
    }

    public String getString(String key, String defValue) {
        return getString2(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean2(key, defValue);
    }

    public boolean getBoolean3(String key, boolean defValue) {
        return getBoolean2(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean2(key, defValue);
    }
}
