package com.jallazo.busniess.im.layout.base;

/**
 * Hands one value to the caller.
 */
public interface ValueCallback<T> {

    void onSuccess(T data);
}
