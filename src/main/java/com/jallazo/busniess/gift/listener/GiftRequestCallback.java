/*
 * Reports a gift request outcome: success, or failure with a message.
 */
package com.jallazo.busniess.gift.listener;

/**
 * 礼物请求回调
 */
public interface GiftRequestCallback {
    void onSuccess();

    void onFailure(String message);
}
