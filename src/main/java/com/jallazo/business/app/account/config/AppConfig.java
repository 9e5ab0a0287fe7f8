package com.jallazo.business.app.account.config;

import android.content.Context;

import com.jallazo.business.AppContext;
import com.jallazo.wockaihei.R;

/**
 * Third-party app keys (WeChat, QQ), read from string resources.
 */
public class AppConfig {

    public static final String WX_APP_ID = AppContext.getContext().getString(R.string.wx_app_id);
    public static final String WX_APP_SECRET = AppContext.getContext().getString(R.string.wx_app_secret);
    public static final String QQ_APP_ID = AppContext.getContext().getString(R.string.qq_app_id);

    /** Loaded on first use by loadWxAppId. */
    public static String wxAppId;

    public static void loadWxAppId(Context context) {
        wxAppId = context.getString(R.string.wx_app_id);
    }
}
