/*
 * Callback delivering a result, a status code and a message together.
 */
package com.jallazo.business.common.callback;

public interface TripleCallback<T> {
    void onResult(T result, int code, String msg);
}
