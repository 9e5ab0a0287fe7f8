/*
 * Singleton store that keeps one gift configuration string in the gift sync preference namespace.
 */
package com.jallazo.business.common.prefs.store;

import android.text.TextUtils;

import com.jallazo.lib.common.utils.StringUtils;

public class GiftConfigPrefs extends BasePrefs {

    private static volatile GiftConfigPrefs instance;
    private static String giftConfigKey = "gift_config_data";


    @Override
    protected String getPrefsName() {
        return SpNamespaces.giftSyncModuleKey;
    }

    public static GiftConfigPrefs getInstance() {
        if (instance == null) {
            synchronized (GiftConfigPrefs.class) {
                if (instance == null) {
                    instance = new GiftConfigPrefs();
                }
            }
        }
        return instance;
    }

    public void saveGiftConfig(String giftConfig){
        // Saved with apply, so the write finishes in the background and gives no success result.
        putStringAsync(giftConfigKey, giftConfig);
    }

    public String getGiftConfig(){
        String giftConfig = getString2(giftConfigKey, "");
        // Values that StringUtils finds empty, or that are exactly "{}" or "[]", come back as
        // null, so callers test only for null.
        if (StringUtils.isEmpty(giftConfig) || TextUtils.equals(giftConfig, "{}") || TextUtils.equals(giftConfig, "[]")) {
            return null;
        }
        return giftConfig;
    }
}
