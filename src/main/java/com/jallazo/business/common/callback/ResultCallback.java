/*
 * Callback that reports either a typed result or an error code with message.
 */
package com.jallazo.business.common.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
