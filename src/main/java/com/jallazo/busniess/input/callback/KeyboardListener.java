package com.jallazo.busniess.input.callback;

/**
 * The input dialog opened or closed.
 */
public interface KeyboardListener {

    void onShow();

    void onDismiss();
}
