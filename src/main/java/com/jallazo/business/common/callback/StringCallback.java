/*
 * Callback that delivers a single string result through onResult.
 */
package com.jallazo.business.common.callback;

/**
 * 响应StringCallback
 *
 */

public interface StringCallback {
    void onResult(String string);
}
