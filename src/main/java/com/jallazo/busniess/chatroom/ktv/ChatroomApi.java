/*
 * Wraps three room endpoints as static calls that post a parameter map through HttpClient and
 * report back through a ResultCallback<String>. Each response handler parses the body as JSON and
 * reads "code", "msg" and "data". It calls onSuccess with the raw "data" string only when code is
 * "200"; every other outcome, including a body that is not JSON, goes to onError with the numeric
 * code and the message. The last two methods only forward to these calls. A null callback is
 * allowed, and then nothing is reported.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatroomApi {

    /***
     * 获取房间信息
     */
    public static void fetchRoomInfo(String roomId, ResultCallback<String> callback) {
        final String host = ApiUrls.ROOM_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(host, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // These defaults are kept only if the JSONObject constructor throws; once parsing
                // succeeds, optString replaces both with the body's values and uses "" for absent
                // keys.
                String errCode = "";
                String errMsg = "网络异常";
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optString("code");
                    errMsg = json.optString("msg");
                    String result = json.optString("data");
                    // Unlike the other two endpoints, a "200" with an empty or missing data field
                    // counts as failure, so onSuccess here always receives a non-empty room info
                    // string.
                    if ("200".equals(errCode) && !StringUtils.isEmpty(result)) {
                        // The return skips the error path; with a null callback control falls
                        // through to the error block, which also checks for null, so nothing is
                        // reported.
                        if (callback != null) {
                            callback.onSuccess(result);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // errCode is the string read from the body, or "" when parsing failed;
                    // StringUtils.toInt converts it for the callback's int parameter.
                    callback.onError(StringUtils.toInt(errCode), errMsg);
                }
            }
        });
    }

    public static void fetchRoomTarget(String targetId, String roomId, ResultCallback<String> callback) {
        final String host = ApiUrls.ROOM_TARGET_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetId);
        HttpClient.post(host, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errCode = "";
                String errMsg = "网络异常";
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optString("code");
                    errMsg = json.optString("msg");
                    String result = json.optString("data");
                    // Here "200" alone is enough, so an empty data string is still delivered to
                    // onSuccess.
                    if ("200".equals(errCode)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(errCode), errMsg);
                }
            }
        });
    }

    /***
     * 房间管理
     */
    public static void submitRoomOperation(String roomId, String targetId, String opCode, String xMinute, ResultCallback<String> callback) {
        // Passes an empty warnContent, so the warnContent key is still present in the request.
        submitRoomOperation(roomId, targetId, opCode, xMinute, "", callback);
    }

    public static void submitRoomOperation(String roomId, String targetId, String opCode, String xMinute, String warnContent, ResultCallback<String> callback) {
        final String host = ApiUrls.ROOM_OPERATION;
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetId);
        params.put("opCode", opCode);
        // warnContent is always sent, while xMinute is left out entirely when null or empty, so
        // the server gets no duration rather than an empty one.
        params.put("warnContent", warnContent);
        if (!TextUtils.isEmpty(xMinute)) {
            params.put("xMinute", xMinute);
        }
        HttpClient.post(host, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errCode = "";
                String errMsg = "网络异常";
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optString("code");
                    errMsg = json.optString("msg");
                    String result = json.optString("data");
                    // Same rule as fetchRoomTarget: any "200" succeeds, even with empty data.
                    if ("200".equals(errCode)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(errCode), errMsg);
                }
            }
        });
    }

    /** The users banned from speaking in the room come with the room info ("banSpeakList"). */
    public static void fetchForbiddenUsers(String roomId, ResultCallback<String> callback) {
        // Shares fetchRoomInfo's success rule, so a "200" with empty data is reported through
        // onError.
        fetchRoomInfo(roomId, callback);
    }

    /** Lifts a speaking ban (operation "4"). */
    public static void cancelForbiddenUser(String roomId, String targetId, String opCode, String xMinute, ResultCallback<String> callback) {
        // No operation code is fixed here; the caller supplies opCode, and xMinute follows the
        // same omit-when-empty rule.
        submitRoomOperation(roomId, targetId, opCode, xMinute, callback);
    }
}
