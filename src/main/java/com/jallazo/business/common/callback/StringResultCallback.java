/*
 * Callback that delivers a typed result together with a message string.
 */
package com.jallazo.business.common.callback;

public interface StringResultCallback<T> {
    void onCallback(T result, String msg);
}
