/*
 * Callback that delivers one typed value through onResult.
 */
package com.jallazo.business.common.callback;

/**
 * 响应ValueCallback
 *
 */

public interface ValueCallback<T> {
    void onResult(T t);
}
