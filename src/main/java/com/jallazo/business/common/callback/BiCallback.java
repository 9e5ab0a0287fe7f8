/*
 * Callback interface that hands over two values of independent types at once.
 */
package com.jallazo.business.common.callback;

/**
 * 带两个参数回调
 *
 */
public interface BiCallback<T, F> {
    void onCallback(T item1, F item2);
}
