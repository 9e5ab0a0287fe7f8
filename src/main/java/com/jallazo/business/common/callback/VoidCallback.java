package com.jallazo.business.common.callback;

/**
 * 无参数无返回值回调
 *
 */
public interface VoidCallback {
    /**
     * 回调
     */
    void call();
}
