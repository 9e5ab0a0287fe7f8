package com.jallazo.business.common.cache.prefs;

import com.jallazo.business.common.cache.WocPrefs;

/**
 * The app's key/value store under another name: the same "woc" file as WocPrefs, so values
 * written through either are read through the other (e.g. polling_voice_room_game,
 * key_gift_coin_first).
 */
public class AppPrefs {

    public static String getString(String key, String defValue) {
        return WocPrefs.getString3(key, defValue);
    }

    public static boolean putString(String key, String value) {
        return WocPrefs.putString2(key, value);
    }

    public static boolean putString2(String key, String value) {
        return WocPrefs.putString2(key, value);
    }
}
