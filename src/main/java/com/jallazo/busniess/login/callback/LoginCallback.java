package com.jallazo.busniess.login.callback;

/**
 * Result of a one-click login. sdkError is true when the login SDK failed, false when the server
 * refused.
 */
public interface LoginCallback {
    void onSuccess();

    void onFail(boolean sdkError, String message);
}
