package com.jallazo.busniess.nativeh5.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * nativeRequestAsync: the page has the app make an HTTP request to the app's server for it, so
 * the app's common parameters and session go along (a url on another host is refused).
 * msg.params = {url, method: "get"|"post" (default post), data: {name: value...}}; the raw
 * response body is answered to the page, an empty response as a failure.
 */
public final class NativeRequest {

    private NativeRequest() {
    }

    public static void handle(JSONObject msg, final DsBridgeCallback callback) {
        JSONObject props = msg == null ? null : msg.optJSONObject("params");
        if (props == null || TextUtils.isEmpty(props.optString("url"))) {
            if (callback != null) {
                callback.fail("");
            }
            return;
        }
        String url = props.optString("url");
        // The session goes to the app's own server only, under its mapped host too.
        HostMapper hosts = HostMapper.getInstance();
        if (!TextUtils.equals(Uri.parse(hosts.replaceByMapping(url)).getHost(),
                Uri.parse(hosts.replaceByMapping(ApiUrls.BASE + "/")).getHost())) {
            if (callback != null) {
                callback.fail("");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        JSONObject data = props.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, data.optString(key));
            }
        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(response)) {
                    callback.fail("");
                } else {
                    callback.complete(response);
                }
            }
        };
        if ("get".equalsIgnoreCase(props.optString("method"))) {
            HttpClient.get(url, params, httpCallback);
        } else {
            HttpClient.post(url, params, httpCallback);
        }
    }
}
