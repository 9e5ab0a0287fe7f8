/*
 * Fetches the tag list from the server and always hands the caller a list through onSuccess, empty
 * when the request or parsing fails.
 */
package com.jallazo.busniess.mine.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.mine.bean.UserTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户标签相关接口
 */
public class UserTagApi {

    /**
     * 获取标签列表
     */
    public static void fetchUserTags(ResultCallback<List<UserTagBean>> promise) {
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.get(ApiUrls.USER_TAGS_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The list is created before parsing so the callback always gets a list, never
                // null.
                List<UserTagBean> tagsList = new ArrayList<>();
                try {
                    // A null or empty response makes this constructor throw; the catch logs it and
                    // the empty list is sent.
                    JSONObject jsonObject = new JSONObject(response);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing "data" object throws a NullPointerException here, which the
                        // catch turns into an empty result.
                        JSONArray tags = data.optJSONArray("tags");
                        if (tags != null && tags.length() > 0) {
                            for (int i = 0; i < tags.length(); i++) {
                                JSONObject tagObj = tags.optJSONObject(i);
                                // optJSONObject returns null for an entry that is not an object,
                                // and that null is passed on to UserTagBean.parse.
                                tagsList.add(UserTagBean.parse(tagObj));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (promise != null) {
                    // onSuccess is the only callback used, so callers cannot tell a failed request
                    // from an empty tag list.
                    promise.onSuccess(tagsList);
                }
            }
        });
    }

}
