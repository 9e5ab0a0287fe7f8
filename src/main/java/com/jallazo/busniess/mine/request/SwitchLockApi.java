/*
 * Posts a lock state for one switch type and reports through a SingleCallback whether the server
 * accepted it.
 */
package com.jallazo.busniess.mine.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwitchLockApi {

    public static void setLockState(String lock, String switchType, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("islock", lock);
        params.put("switch_type", switchType);
        HttpClient.post(ApiUrls.SWITCH_LOCK, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Code "0" reports true; any other code first shows the server's "message" as
                    // a toast and then reports false below.
                    if (TextUtils.equals("0", json.optString("code"))) {
                        if (callback != null) {
                            callback.onCallback(true);
                        }
                        return;
                    } else {
                        MessageToast.showMessage(json.optString("message"));
                    }
                } catch (Exception e) {
                    // A reply that fails to parse reports false with no toast.
                    e.printStackTrace();
                }
                // With a null callback nothing is reported back.
                if (callback != null) {
                    callback.onCallback(false);
                }
            }
        });
    }
}
