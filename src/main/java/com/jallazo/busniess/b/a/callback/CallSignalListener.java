package com.jallazo.busniess.b.a.callback;

import org.json.JSONObject;

/**
 * Long-link events. In onMessage, data is the message's "data" object and may be null.
 */
public interface CallSignalListener {

    default void onConnected() {
    }

    default void onMessage(JSONObject data, String imBizType) {
        onSignal(data, imBizType);
    }

    default void onClosed() {
        onDisconnected();
    }

    /** Same event as onMessage, under the name some listeners implement. */
    default void onSignal(JSONObject data, String imBizType) {
    }

    /** Same event as onClosed, under the name some listeners implement. */
    default void onDisconnected() {
    }

}
