/*
 * Lazily created single holder for the IM SDK configuration and the app's chat configuration. Both
 * fields stay null until their setters run, and each setter returns the manager so the two can be
 * chained.
 */
package com.jallazo.busniess.im.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

public class ImConfigManager {
    private static ImConfigManager instance;

    private V2TIMSDKConfig sdkConfig;
    private ChatConfig chatConfig;

    private ImConfigManager() {

    }

    public static ImConfigManager getInstance() {
        if (instance == null) {
            instance = new ImConfigManager();
        }

        return instance;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public ImConfigManager setChatConfig(ChatConfig config) {
        this.chatConfig = config;
        return this;
    }

    public V2TIMSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public ImConfigManager setSdkConfig(V2TIMSDKConfig config) {
        this.sdkConfig = config;
        return this;
    }
}
