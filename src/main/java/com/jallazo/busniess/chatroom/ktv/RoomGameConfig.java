/*
 * Fetches and caches an open id for an in-room game app, and looks up game URLs from a list stored
 * in preferences. requestOpenId saves the open id into a static field that getOpenId returns, and
 * setOpenId can also write it directly. findGameUrl reads a JSON array from local preferences and
 * makes no network call.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomGameConfig {

    /**
     * The caller's callback gets the raw response body before parsing, whatever its code. The open
     * id is cached only when code is "0" and a data object is present. If the callback throws, the
     * catch skips caching.
     */
    public static void requestOpenId(String appId, SingleCallback<String> callback) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("lt", UserSession.getLanguage());
        map.put("appid", appId);
        HttpClient.get(ApiUrls.POLLING_OPEN_ID, map, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    if (callback != null) {
                        callback.onCallback(data);
                    }
                    JSONObject dataJson = new JSONObject(data);
                    if (TextUtils.equals("0", dataJson.optString("code"))) {
                        dataJson = dataJson.optJSONObject("data");
                        if (dataJson != null) {
                            setOpenId(dataJson.optString("openid"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String findGameUrl(String gameId) {
        // Returns the url of the first entry whose "gameid" equals gameId. It returns "" when the
        // stored string is empty, can't be parsed, or has no match.
        String str = WocPrefs.getString("polling_voice_room_game", "");
        if (!StringUtils.isEmpty(str)) {
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    object.optString("name");
                    if (TextUtils.equals(gameId, object.optString("gameid"))) {
                        return object.optString("url");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Null until a successful requestOpenId response or a setOpenId call, and shared by every
     * caller.
     */
    private static String openId;

    public static void setOpenId(String key) {
        openId = key;
    }

    public static String getOpenId() {
        return openId;
    }
}
