package com.jallazo.busniess.im.convert.helper;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.busniess.im.config.ImConfigManager;
import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.layout.base.SendCallback;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

/**
 * Starts the IM SDK once (app id from resource string "im_sdk_app_id") and logs the user in with
 * the signature fetched from the server.
 */
public class LoginHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();
    private static boolean sdkReady;

    public static synchronized void initSdk() {
        if (sdkReady) {
            return;
        }
        V2TIMSDKConfig config = ImConfigManager.getInstance().getSdkConfig();
        if (config == null) {
            config = new V2TIMSDKConfig();
            ImConfigManager.getInstance().setSdkConfig(config);
        }
        int appId = 0;
        try {
            appId = Integer.parseInt(AppContext.getContext().getString(R.string.im_sdk_app_id).trim());
        } catch (Exception ignored) {
        }
        sdkReady = V2TIMManager.getInstance().initSDK(AppContext.getContext(), appId, config);
    }

    public static void login(String userId, String userSig, final SendCallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            if (callback != null) {
                callback.onError(TAG, -1, "no user or signature");
            }
            return;
        }
        initSdk();
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ImListenerRegistry.init();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(TAG, code, desc);
                }
            }
        });
    }
}
