/*
 * Receives link-authentication outcomes: success, or no authentication within the wait.
 */
package com.jallazo.busniess.b.a.callback;

public interface ChatStateListener {

    void onAuthTimeout();

    void onAuthenticated();

}
