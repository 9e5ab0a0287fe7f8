package com.jallazo.busniess.b.a.callback;

import org.json.JSONObject;

/**
 * Long-link events. In onMessage, data is the message's "data" object and may be null.
 */
public interface CallSignalListener {

    void onConnected();

    void onMessage(JSONObject data, String imBizType);

    void onClosed();

}
