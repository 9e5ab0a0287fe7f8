/*
 * Posts a string of item ids to be removed and reports the outcome to a
 * MineCallbacks.ActionCallback, echoing the same ids string so the caller can tell which removal
 * finished. On a failure code, a non-empty server message is also shown as a toast.
 */
package com.jallazo.busniess.mine.request;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.mine.MineCallbacks;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ItemRemoveApi {
    private Context context;
    private MineCallbacks.ActionCallback callback;

    public ItemRemoveApi(Context context, MineCallbacks.ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void removeByIds(final String ids) {
        Map<String, String> params = new HashMap<>();
        // Sent as one string exactly as given; any joining of several ids is up to the caller.
        params.put("ids", ids);
        HttpClient.post(ApiUrls.REMOVE_ITEMS, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // An empty reply ends here with no callback at all, so the caller hears neither
                // success nor failure.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String message = json.optString("message");
                    // Success is code "0" here; any other code reports false.
                    if ("0".equals(json.optString("code"))) {
                        if (callback != null) {
                            callback.onResult(true, ids);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false, ids);
                        }
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON also reports false, but without a toast.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, ids);
                    }
                }
            }
        });
    }
}
