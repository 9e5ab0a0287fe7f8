/*
 * Lazily builds the one process-wide WeChat open SDK handle and registers it with the app id, so
 * every caller shares the same registered object. The instance field is volatile and is checked
 * twice, once outside and once inside the class lock, so two threads racing on the first call
 * still create only one handle.
 */
package com.jallazo.business.helper.wechat;

import android.content.Context;

import com.jallazo.business.app.account.config.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's one WeChat API object (open SDK), registered with the app id, for login, share,
 * pay and mini-programs.
 */
public class AppDelegateHolder {

    private static volatile AppDelegateHolder instance;

    private final IWXAPI wxApi;

    private AppDelegateHolder(Context context) {
        // The application context is used so the long-lived singleton never holds on to an
        // Activity passed in by a caller.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppConfig.WX_APP_ID, true);
        wxApi.registerApp(AppConfig.WX_APP_ID);
    }

    public static AppDelegateHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDelegateHolder.class) {
                if (instance == null) {
                    instance = new AppDelegateHolder(context);
                }
            }
        }
        return instance;
    }

    /**
     * This is the same as getInstance. The context matters only on the very first call, and later
     * calls ignore it.
     */
    public static AppDelegateHolder get(Context context) {
        return getInstance(context);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public boolean isWeChatInstalled() {
        return wxApi.isWXAppInstalled();
    }
}
