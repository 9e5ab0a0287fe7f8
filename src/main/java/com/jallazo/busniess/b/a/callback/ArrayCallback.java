/*
 * Callback interface that receives one parsed JSON array.
 */
package com.jallazo.busniess.b.a.callback;

import org.json.JSONArray;

public interface ArrayCallback {

    void onArrayReceived(JSONArray array);

}
