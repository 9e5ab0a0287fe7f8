package com.jallazo.busniess.im.utils;

import com.jallazo.busniess.im.config.ChatConfig;

/**
 * Builds the chat settings the IM layer starts with (the signed-in user's IM id, once known).
 */
public class ImUserInfo {

    private String userId;

    public ImUserInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ChatConfig build() {
        return new ChatConfig().setUserId(userId);
    }
}
