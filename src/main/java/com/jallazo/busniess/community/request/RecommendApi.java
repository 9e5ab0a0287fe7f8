/*
 * Requests recommended community content with token paging: the caller sends the previous callback
 * token and gets back a list plus the next token. Unlike the other request classes, success here
 * is a "code" of "1".
 */
package com.jallazo.busniess.community.request;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.bean.DynamicRecommendInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendApi {

    /**
     * Pass an empty or initial token for the first request, and the token from onSuccess for each
     * following one.
     */
    public static void requestRecommend(String callback, final RecommendCallback recommendCallback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("callback", callback);
        HttpClient.request(ApiUrls.DYNAMIC_RECOMMEND,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "200" code is treated as failure by this endpoint's check; only
                            // "1" counts as success.
                            if ("1".equals(jsonObject.optString("code"))) {
                                List<DynamicRecommendInfo> list = JsonUtils.parseList(jsonObject.optJSONArray("data").toString(), DynamicRecommendInfo.class);
                                // The next token is read from the top-level response, and this
                                // local variable shadows the request's callback parameter.
                                String callback = jsonObject.optString("callback");
                                if (recommendCallback != null) {
                                    recommendCallback.onSuccess(callback, list);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (recommendCallback != null) {
                            recommendCallback.onFailure();
                        }
                    }
                });
    }

    public interface RecommendCallback {
        void onSuccess(String callback, List<DynamicRecommendInfo> recommendInfoList);
        void onFailure();
    }

}
