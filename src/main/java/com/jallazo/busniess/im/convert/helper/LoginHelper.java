package com.jallazo.busniess.im.convert.helper;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.busniess.im.config.ChatConfig;
import com.jallazo.busniess.im.config.ImConfigManager;
import com.jallazo.busniess.im.convert.FriendRelationCache;
import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.layout.base.SendCallback;
import com.jallazo.busniess.im.sdk.core.ImChatInit;
import com.jallazo.busniess.im.utils.ImUserInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Logs the user in to IM with the signature fetched from the server (the SDK is started at app
 * start by ImChatInit, or here if that did not run), then hooks the app's IM listeners and loads
 * the friend relations.
 */
public class LoginHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();

    public static void login(String userId, String userSig, final SendCallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            if (callback != null) {
                callback.onError(TAG, -1, "no user or signature");
            }
            return;
        }
        if (!ImChatInit.isInitialized()) {
            ImChatInit.init(AppContext.getContext(), ImChatInit.getSdkAppId(), new ImUserInfo().setUserId(userId).build());
        }
        ImConfigManager.getInstance().setChatConfig(new ChatConfig().setUserId(userId));
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ImListenerRegistry.init();
                FriendRelationCache.loadFriendList(null);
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
