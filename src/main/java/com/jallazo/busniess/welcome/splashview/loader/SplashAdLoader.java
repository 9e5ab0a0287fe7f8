/*
 * Requests the splash ad config with no query parameters and turns the response into SplashAdData
 * entries in server order. Only a body whose code is "0" and whose data array holds objects with a
 * non-empty img yields entries. Everything else collapses into an empty list, and an empty list
 * sends the caller to onFailure.
 */
package com.jallazo.busniess.welcome.splashview.loader;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.welcome.splashview.model.SplashAdData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the list of custom splash ads. An empty list, a failed request or a code other than
 * "0" goes to onFailure.
 */
public class SplashAdLoader {

    public interface Callback {
        void onSuccess(List<SplashAdData> adList);

        void onFailure();
    }

    public static void load(final Callback callback) {
        HttpClient.get(ApiUrls.SPLASH_AD_CONFIG, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<SplashAdData> list = new ArrayList<>();
                // A body that isn't JSON throws in the JSONObject constructor and is logged. The
                // list then stays empty, so the caller gets onFailure instead of an exception.
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if ("0".equals(json.optString("code"))) {
                            JSONArray array = json.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.optJSONObject(i);
                                    // Entries without an image are dropped: with three items of
                                    // which one lacks img, onSuccess gets two.
                                    if (item != null && !TextUtils.isEmpty(item.optString("img"))) {
                                        list.add(SplashAdData.parse(item));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no callback the request still goes out, but its result is discarded.
                if (callback == null) {
                    return;
                }
                if (list.isEmpty()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(list);
                }
            }
        });
    }
}
