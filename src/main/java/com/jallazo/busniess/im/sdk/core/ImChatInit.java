/*
 * Keeps the IM app id and chat settings up to date on every call, but starts the SDK only until
 * one start succeeds. init stores both settings first, then reuses or creates the shared SDK
 * config, starts the SDK with the application context and preloads emojis. isInitialized and
 * getSdkAppId read the static state it leaves behind.
 */
package com.jallazo.busniess.im.sdk.core;

import android.content.Context;

import com.jallazo.busniess.im.config.ChatConfig;
import com.jallazo.busniess.im.config.ImConfigManager;
import com.jallazo.busniess.im.face.EmojiManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

/**
 * Starts the IM SDK once, at app start, with the app's IM app id, and keeps the chat settings.
 * IM login (ImLoginManager / LoginHelper) comes later.
 */
public class ImChatInit {

    private static int sdkAppId;
    private static boolean initialized;

    public static synchronized void init(Context context, int appId, ChatConfig chatConfig) {
        sdkAppId = appId;
        // A null config is replaced by a default one, so later readers of the chat config never
        // get null.
        ImConfigManager.getInstance().setChatConfig(chatConfig != null ? chatConfig : new ChatConfig());
        // A repeat call after a successful start only refreshes the app id and the chat config;
        // the SDK config and emojis are left alone.
        if (initialized) {
            return;
        }
        V2TIMSDKConfig sdkConfig = ImConfigManager.getInstance().getSdkConfig();
        if (sdkConfig == null) {
            sdkConfig = new V2TIMSDKConfig();
            ImConfigManager.getInstance().setSdkConfig(sdkConfig);
        }
        // initialized holds the SDK's own result, so a failed start leaves it false and a later
        // init call tries again.
        initialized = V2TIMManager.getInstance().initSDK(context.getApplicationContext(), appId, sdkConfig);
        if (EmojiManager.getEmojis().isEmpty()) {
            EmojiManager.preloadEmojis();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }
}
