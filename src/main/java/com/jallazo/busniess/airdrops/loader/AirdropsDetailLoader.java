/*
 * Wraps three airdrop requests sent through HttpClient: a group's waiting list, one airdrop's
 * receivers detail, and a grab. Each request sends a small parameter map and parses the reply with
 * org.json, where a numeric "code" of 0 means success. On success, "data" is mapped to beans with
 * the one shared Gson. Each request reports through its own callback interface, and every handler
 * tolerates a null callback. A parse exception becomes an empty-message error for the list and
 * detail requests, but onResult(null, false) for a grab.
 */
package com.jallazo.busniess.airdrops.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.airdrops.bean.AirdropsDetailBean;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Airdrop requests: a group's waiting airdrops, grabbing one, and one airdrop's receivers.
 * A grab that fails answers the server's code (1002 all grabbed, 1003/1004 closed ...) and message.
 */
public class AirdropsDetailLoader {

    /**
     * One Gson instance is reused by every response handler in this class.
     */
    private static final Gson GSON = new Gson();

    /** Airdrops of a group chat. */
    public static void load(String groupId, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        HttpClient.request(ApiUrls.AIRDROPS_LIST_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, so a reply without a code counts as
                    // success here, unlike openAirdrop, which defaults to -1.
                    if (object.optInt("code") == 0) {
                        JSONArray list = object.optJSONArray("data");
                        // A missing or non-array "data" yields an empty list rather than null; the
                        // TypeToken keeps the element type so Gson builds AirdropsNodeBean items.
                        List<AirdropsNodeBean> datas = list == null ? new ArrayList<AirdropsNodeBean>()
                                : GSON.<List<AirdropsNodeBean>>fromJson(list.toString(), new TypeToken<List<AirdropsNodeBean>>() {
                        }.getType());
                        if (callback != null) {
                            callback.onSuccess(datas);
                        }
                    } else if (callback != null) {
                        callback.onError(object.optString("message"));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /** Receivers page of one airdrop. */
    public static void load(String airdropsId, final DetailLoadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", airdropsId);
        HttpClient.request(ApiUrls.AIRDROPS_DETAIL_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // Success needs both code 0 and a "data" object; code 0 without data goes to
                    // onLoadError with the reply's message, which may be empty.
                    if (object.optInt("code") == 0 && data != null) {
                        if (callback != null) {
                            callback.onDetailLoaded(GSON.fromJson(data.toString(), AirdropsDetailBean.class));
                        }
                    } else if (callback != null) {
                        callback.onLoadError(object.optString("message"));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onLoadError("");
                    }
                }
            }
        });
    }

    /** Grabs from an airdrop. */
    public static void openAirdrop(String ownerId, String airdropsId, final DetailCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("owner_accid", ownerId);
        params.put("order_id", airdropsId);
        HttpClient.request(ApiUrls.AIRDROPS_OPEN_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Without a callback nothing is parsed at all.
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Defaulting to -1 makes a reply without "code" a failure, reported as error
                    // code "-1".
                    int code = object.optInt("code", -1);
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        // hasRequest true marks an answered grab; a reply without "data" still
                        // succeeds but hands over a null bean.
                        callback.onResult(data == null ? null : GSON.fromJson(data.toString(), AirdropsOpenBean.class), true);
                    } else {
                        // The numeric code is passed as text next to the server message, e.g. code
                        // 1002 gives onFail("1002", message).
                        callback.onFail(String.valueOf(code), object.optString("message"));
                    }
                } catch (Exception e) {
                    // A parse failure is reported as onResult(null, false) rather than onFail, so
                    // listeners tell it apart by hasRequest being false.
                    callback.onResult(null, false);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(List<AirdropsNodeBean> datas);

        void onError(String error);
    }

    public interface DetailLoadCallback {
        void onDetailLoaded(AirdropsDetailBean bean);

        void onLoadError(String message);
    }

    public interface DetailCallback {
        /**
         * hasRequest is true only when the server answered with code 0.
         */
        void onResult(AirdropsOpenBean bean, boolean hasRequest);

        void onFail(String errorCode, String message);
    }
}
