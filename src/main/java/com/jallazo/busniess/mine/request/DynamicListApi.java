/*
 * Fetches one page of a user's dynamics with a GET request and turns the JSON reply into
 * DynamicInfo objects. After the list is parsed, the raw array is walked again to attach a
 * DynamicWeddingBean to any item whose multiContents holds a WEDDING entry. Page "1" is reported
 * as a refresh and any other page as a load-more, and failures use the same split through onError.
 */
package com.jallazo.busniess.mine.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.DynamicWeddingBean;
import com.jallazo.busniess.community.request.DynamicApi;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicListApi {
    public static void loadDynamics(String page, String pageSize, String queryUserId, final DynamicApi.DynamicListCallback<DynamicInfo> callback){
        // LinkedHashMap keeps the parameters in insertion order: page, pageSize, queryUserId.
        Map<String, String> params= new LinkedHashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("queryUserId", queryUserId);
        HttpClient.get(ApiUrls.USER_DYNAMIC_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // Without a callback the reply is not parsed at all.
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if ("200".equals(json.optString("code"))) {
                        JSONArray jArray = json.optJSONArray("data");
                        List<DynamicInfo> list = JsonUtils.parseList(jArray.toString(), DynamicInfo.class);
                        if (list.size() > 0) {
                            // Index i addresses both the raw array and the parsed list, so this
                            // relies on parseList returning items in the array's order and count.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONArray contents = jArray.getJSONObject(i).optJSONArray("multiContents");
                                if (contents != null) {
                                    for (int j = 0; j < contents.length(); j++) {
                                        String type = contents.optJSONObject(j).optString("type");
                                        String value = contents.optJSONObject(j).optString("data");
                                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                                            if ("WEDDING".equals(type)) {
                                                DynamicWeddingBean weddingBean = JsonUtils.parseObject(value, DynamicWeddingBean.class);
                                                list.get(i).setWedding(weddingBean);
                                                // Only the first WEDDING entry with non-empty data
                                                // is used per item; later ones are ignored.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // For example, page "1" goes to onRefresh and page "2" to onLoadMore; the
                        // first argument is always "".
                        if ("1".equals(page)) {
                            callback.onRefresh("", list);
                        } else {
                            callback.onLoadMore("", list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any code other than "200" or any parse error, such as a reply
                // without a "data" array: 1 means the first page failed, 2 a later page.
                if ("1".equals(page)) {
                    callback.onError(1, "");
                } else {
                    callback.onError(2, "");
                }
            }
        });
    }
}
