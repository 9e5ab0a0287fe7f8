package com.jallazo.busniess.polling.config;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;

/**
 * Whether the config polling can run: it needs the polling url from the url table.
 */
public final class PollingConfig {

    private PollingConfig() {
    }

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(ApiUrls.QUEUE_POLLING_URL);
    }
}
