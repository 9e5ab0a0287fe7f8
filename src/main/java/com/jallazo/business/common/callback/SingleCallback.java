/*
 * Callback that delivers one value of the given type.
 */
package com.jallazo.business.common.callback;

/**
 * 有一个参数的回调
 *
 */
public interface SingleCallback<T> {
    void onCallback(T item);
}
