package com.jallazo.business.common.global;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.config.UrlConfig;

/**
 * Process-wide configuration set up at start: the URL table is filled from the string resources
 * (through the cached host mapping) before anything reads it.
 */
public class GlobalConfig {

    public static void init() {
        UrlConfig.apply(AppContext.getContext(), AppContext.isDebug());
    }
}
