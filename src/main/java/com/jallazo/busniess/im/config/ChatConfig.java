/*
 * Holds chat settings with fixed defaults (60 timeout, 15 retry interval, 4 retries, enabled, read
 * status shown, debug and trace off) plus a user id. The user id starts null and is the only value
 * set after construction.
 */
package com.jallazo.busniess.im.config;

public class ChatConfig {
    private static final String TAG = ChatConfig.class.getSimpleName();

    private int timeout = 60;
    private int retryInterval = 15;
    private int retryCount = 4;
    private boolean enabled = true;
    private boolean debug = false;
    private boolean trace = false;
    private boolean showReadStatus = true;

    public ChatConfig() {

    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Own one-to-one messages show "read" / "unread".
     */
    public boolean isShowReadStatus() {
        return showReadStatus;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this instance so the call can be chained straight after the constructor, e.g. new
     * ChatConfig().setUserId(id).
     */
    public ChatConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
