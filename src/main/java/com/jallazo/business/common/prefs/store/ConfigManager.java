package com.jallazo.business.common.prefs.store;

/**
 * Server switches and values from the config polling (polling/parser/ConfigParser), kept in the
 * polling preference namespace and read across the app.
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
        return SpNamespaces.pollingModuleKey;
    }

    public void put(String key, boolean value) {
        putBooleanCommit(key, value);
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
