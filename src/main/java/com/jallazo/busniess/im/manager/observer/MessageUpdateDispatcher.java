package com.jallazo.busniess.im.manager.observer;

import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.layout.base.IMMessageListener;

/**
 * Tells a chat screen of messages changed after they were sent (a gift message completed, a
 * payload replaced): onMessageModified of its listener.
 */
public class MessageUpdateDispatcher {

    public static void addListener(IMMessageListener listener) {
        ImListenerRegistry.register(listener);
    }

    public static void removeListener(IMMessageListener listener) {
        ImListenerRegistry.unregister(listener);
    }
}
