/*
 * Eagerly created singleton whose stop unregisters the shared ImNotificationDispatcher, undoing
 * CallSignalHelper.start on that same instance.
 */
package com.jallazo.busniess.call.signal.manager;

import com.jallazo.busniess.b.a.longlink.ImNotificationDispatcher;

/**
 * Stops turning long-link notifications into events and dialogs.
 */
public class CallSignalDispatcher {

    private static final CallSignalDispatcher instance = new CallSignalDispatcher();

    public static CallSignalDispatcher getInstance() {
        return instance;
    }

    public void stop() {
        ImNotificationDispatcher.getInstance().unregister();
    }
}
