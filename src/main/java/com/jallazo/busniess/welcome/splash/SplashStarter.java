/*
 * Starts the services the splash screen relies on, namely polling, common data and login
 * preloading, and starts none of them until the user has agreed to the privacy terms.
 */
package com.jallazo.busniess.welcome.splash;

import android.content.Context;

import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.login.preload.LoginPreloader;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.common.data.CommonDataManager;

public class SplashStarter {

    /**
     * 启动时需要的服务
     *
     * @param context 上下文
     */
    public static void startSplashServices(Context context) {
        if (!AppStatus.isPrivacyAgreed()) {
            return;
        }
        //轮询服务
        PollingManager.start();
        CommonDataManager.getInstance().init();
        LoginPreloader.preload(context);
    }
}
