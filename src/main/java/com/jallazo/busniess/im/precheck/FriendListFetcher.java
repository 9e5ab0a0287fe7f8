/*
 * Requests one page of the friend list with the given paging value and hands the parsed result to
 * a callback. Each response reaches the callback exactly once. On code "200" it gets the count
 * string, the paging value from the response and the parsed friends. On any other code, or when
 * parsing fails, it gets two empty strings and an empty list, so an error looks the same as an
 * empty page.
 */
package com.jallazo.busniess.im.precheck;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.bean.FriendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表获取器
 */
public class FriendListFetcher {

    /**
     * 加载好友列表回调
     */
    public interface FriendListCallback {
        void onFriendsLoaded(String num, String pageParams, List<FriendBean> friends);
    }

    /**
     * 拉取好友列表
     * @param pageParams 分页参数
     * @param callback 回调
     */
    public static void loadFriends(String pageParams, FriendListCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The caller's paging value is sent as given; the callback's pageParams argument is the
        // value returned in the response.
        map.put("pageParams", pageParams);
        HttpClient.request(ApiUrls.FRIEND_LIST_URL, map, new HttpCallback() {

            @Override
            public void onResponse(String response) {
                String numStr = "";
                String pageParamsRes = "";
                List<FriendBean> friends = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject results = object.optJSONObject("data");
                        numStr = results.optString("num");
                        pageParamsRes = results.optString("pageParams");
                        JSONArray users = results.optJSONArray("userBaseInfos");
                        // A missing or empty "userBaseInfos" array gives an empty list, while the
                        // count and paging value are still reported.
                        if (users != null && users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject user = users.optJSONObject(i);
                                FriendBean friendBean = FriendBean.parse(user);
                                friends.add(friendBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFriendsLoaded(numStr, pageParamsRes, friends);
                }
            }
        });
    }
}
