package com.jallazo.busniess.im.layout.base;

/**
 * Result of an IM step (send, page load, login). Failures are reported through onError; a
 * listener may implement either onError or onFailure.
 */
public interface SendCallback {

    void onSuccess(Object data);

    default void onError(String module, int code, String desc) {
        onFailure(module, code, desc);
    }

    default void onFailure(String module, int code, String desc) {
    }
}
