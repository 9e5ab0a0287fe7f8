package com.jallazo.busniess.login.callback;

/**
 * The answer to a step of the login flow that asks the user (a notice, the login page).
 */
public interface LoginStepListener {
    void onConfirm();

    void onCancel();
}
