/*
 * Publishes a new community post with text, image URLs, a topic, a visibility value and, for video
 * posts, video metadata. The request goes through HttpClient, and the post counts as published
 * only when the response has code "200" and a non-empty data.requestId. Any other outcome reports
 * a fixed error text to the caller and sends the full parameters and the raw response to
 * AnalyticsReporter.
 */
package com.jallazo.busniess.community.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.bean.publish.PublishInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishApi {

    /**
     * The poster's nickname, avatar and sex are passed in by the caller, while everything about
     * the post itself is read from publishInfo.
     */
    public static void publishDynamic(String nickName, String avatar, String sex, final PublishInfo publishInfo, final PublishCallback publishCallback) {
        // Declared final so the anonymous callback can include the same parameters in the
        // analytics report after the response arrives.
        final Map params = new LinkedHashMap<>();
        params.put("userName", nickName);
        params.put("headImage", avatar);
        params.put("sex", sex);
        params.put("content", publishInfo.getContent());
        // The image paths are sent as one JSON array string, not as repeated parameters.
        params.put("imageCdnUrls", new JSONArray(publishInfo.getImagePaths()).toString());
        params.put("topicsStr", publishInfo.getTopic());
        params.put("visibleStatus", publishInfo.getCover());
        // Type 2 adds the video URL, size, duration, width and height; other types send none of
        // these keys.
        if (publishInfo.getType() == 2) {
            //视频
            params.put("videoUrl", publishInfo.getVideoPath());
            params.put("videoSize", String.valueOf(publishInfo.getFileSize()));
            params.put("videoTime", String.valueOf(publishInfo.getDuration()));
            params.put("videoWidth", String.valueOf(publishInfo.getWidth()));
            params.put("videoHeight", String.valueOf(publishInfo.getHeight()));
        }
        HttpClient.request(ApiUrls.DYNAMIC_PUBLISH,
                params, new HttpCallback() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String reqId = data.optString("requestId");
                                // A 200 response with an empty requestId is still treated as a
                                // failure.
                                if (!TextUtils.isEmpty(reqId)) {
                                    if (publishCallback != null) {
                                        publishCallback.onSuccess();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (publishCallback != null) {
                            publishCallback.onError("网络异常，稍后再试~");
                        }
                        // Reports the failure together with the serialised request parameters and
                        // the raw response text, so a failed publish can be reproduced from the
                        // report.
                        AnalyticsReporter.report(
                                34,
                                "sub_type_dynamic_publish",
                                "发布接口",
                                "params=" + JsonUtils.toJson(params) + ", result=" + response);
                    }
                });
    }

    public interface PublishCallback {
        void onError(String msg);

        void onSuccess();
    }
}
