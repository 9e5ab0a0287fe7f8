/*
 * Eagerly created singleton whose start registers the shared ImNotificationDispatcher;
 * CallSignalDispatcher.stop unregisters that same instance.
 */
package com.jallazo.busniess.call.signal.manager;

import com.jallazo.busniess.b.a.longlink.ImNotificationDispatcher;

/**
 * Starts turning long-link notifications into events and dialogs (ImNotificationDispatcher).
 */
public class CallSignalHelper {

    private static final CallSignalHelper instance = new CallSignalHelper();

    public static CallSignalHelper getInstance() {
        return instance;
    }

    public void start() {
        ImNotificationDispatcher.getInstance().register();
    }
}
