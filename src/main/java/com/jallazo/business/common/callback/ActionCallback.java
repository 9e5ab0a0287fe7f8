package com.jallazo.business.common.callback;

/**
 * Told that an action has been carried out.
 */
public interface ActionCallback {
    void onAction();
}
