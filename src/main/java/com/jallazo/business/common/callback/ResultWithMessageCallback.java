/*
 * Like a result callback, but success also carries a message string.
 */
package com.jallazo.business.common.callback;

public interface ResultWithMessageCallback<T> {
    void onSuccess(T result, String msg);

    void onError(int code, String msg);
}
