package com.jallazo.busniess.im.callback;

/**
 * Receives a message id to act on (revoke) from ChatMessageManager.
 */
public interface ChatInvokeHandler {

    void handleInvoke(String message);
}
