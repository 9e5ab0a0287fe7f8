/*
 * Configures the crash-reporting SDK with the app channel, a fixed version string and the device
 * id and model, and separately attaches the signed-in user's id to reports.
 */
package com.jallazo.common.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.jallazo.business.app.info.AppInfoUtil;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class AppCrashReporter {

    /**
     * 初始化bugly
     */
    public static synchronized void initCrashReport(Context context) {
        // The method is synchronized on the class, so concurrent callers build the strategy and
        // start the SDK one at a time; the SDK app id is read from a string resource.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppInfoUtil.getAppChannel(context)); //App渠道
        strategy.setAppVersion("1.7.9_new"); //App的版本
        strategy.setDeviceID(UserSession.getDeviceId());
        strategy.setDeviceModel(UserSession.getDeviceModel());
        //初始化Bugly
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.bugly_appId), false, strategy);
    }

    /**
     * 设置崩溃userID
     */
    public static void setCrashUserId() {
        String userId = UserSession.getUserId();
        // An id that StringUtils reports as empty is not passed to the SDK.
        if (!StringUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
    }
}
