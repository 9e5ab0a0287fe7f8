/*
 * Sends photo report requests to the server as a plain GET whose reply is not read.
 */
package com.jallazo.busniess.mine.api;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册相关 API
 */
public class PhotoApi {

    /**
     * 上报相册信息
     */
    public static void reportPhoto(String accid, String type, String photourl, String photosum, String idx) {
        Map<String, String> paramsMap = new HashMap<>();
        // The reported user's accid is sent under the key "passiveaccid".
        paramsMap.put("passiveaccid", accid);
        paramsMap.put("type", type);
        paramsMap.put("photourl", photourl);
        paramsMap.put("photosum", photosum);
        paramsMap.put("idx", idx);

        // The response body is ignored, so the caller learns neither success nor failure.
        HttpClient.get(ApiUrls.PHOTO_REPORT_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

}
