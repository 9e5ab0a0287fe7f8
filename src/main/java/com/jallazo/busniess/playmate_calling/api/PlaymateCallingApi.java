/*
 * Wraps the HTTP endpoints of the call flow: acknowledging and readying a channel, fetching call
 * duration and cost, requesting or inviting a call, submitting a star rating, sending a heartbeat,
 * and building this user's profile JSON. Each request method builds a form parameter map, posts it
 * through HttpClient and parses the JSON reply itself, treating only a "code" of "200" as success.
 * Failures, including replies that are not valid JSON, go to the callback's error path with the
 * code run through StringUtils.toInt. fetchCallCost is the exception and reports zeros instead.
 * Callbacks may be null and are checked before each call.
 */
package com.jallazo.busniess.playmate_calling.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.playmate_calling.bean.CallRequestInfo;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlaymateCallingApi {

    /**
     * Posts only the channel id; success reports true, and any other outcome passes the raw
     * response body on as the error message.
     */
    public static void sendCallAck(final PlaymateCallingChatParam chatParam, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", chatParam.getChannelId());
        HttpClient.post(ApiUrls.CALL_ACK, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // Declared outside the try so the error path can still report it; if parsing fails
                // before the code is read, it stays empty.
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "200")) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        // Returning here keeps the shared error call below from also running after
                        // a success.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), data);
                }
            }
        });
    }

    /**
     * Same parameters and reply handling as sendCallAck, sent to the ready endpoint.
     */
    public static void sendCallReady(final PlaymateCallingChatParam chatParam, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", chatParam.getChannelId());
        HttpClient.post(ApiUrls.CALL_READY, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "200")) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), data);
                }
            }
        });
    }

    /**
     * 获取通话时长
     */
    public static void fetchCallTime(PlaymateCallingChatParam chatParam, final ResultCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", chatParam.getChannelId());
        params.put("rivalAccid", chatParam.getOtherAccId());
        params.put("type", chatParam.getHandUpType());
        // joinSuccess is "1" when the parameter says the call connected and "0" otherwise.
        params.put("joinSuccess", chatParam.isConnect() ? "1" : "0");
        HttpClient.post(ApiUrls.CALL_TIME, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "200")) {
                        // If data is absent, optJSONObject yields null and optInt throws
                        // NullPointerException; the catch then falls through to onError with the
                        // code already read.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(dataObject.optInt("callTime"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Unlike the ack and ready calls, the raw body is not passed on; the error
                    // message is always this fixed text.
                    callback.onError(StringUtils.toInt(code), "网络异常");
                }
            }
        });
    }

    /**
     * 获取通话时长以及消费
     */
    public static void fetchCallCost(PlaymateCallingChatParam chatParam, final BiCallback<Integer, Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", chatParam.getChannelId());
        params.put("rivalAccid", chatParam.getOtherAccId());
        params.put("type", chatParam.getHandUpType());
        params.put("joinSuccess", chatParam.isConnect() ? "1" : "0");
        HttpClient.post(ApiUrls.CALL_COST, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The code is local here because the failure path never reports it.
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "200")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (callback != null) {
                            callback.onCallback(dataObject.optInt("callTime"), dataObject.optInt("cost"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Every failure, whether a non-200 code, a missing data object or bad JSON,
                    // reaches the caller as a duration and cost of 0 and 0, the same values a
                    // genuine zero reply would give.
                    callback.onCallback(0, 0);
                }
            }
        });
    }

    /**
     * Sends the channel, the other party's account id and this user's profile as a JSON string; on
     * success the data object is parsed into a new PlaymateCallingChatParam.
     */
    public static void requestPlaymateCall(final CallRequestInfo requestInfo, final ResultCallback<PlaymateCallingChatParam> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", requestInfo.getChannelId());
        params.put("rivalAccid", requestInfo.getRivalAccid());
        params.put("recvUserInfo", PlaymateCallingApi.buildUserInfo().toString());
        HttpClient.post(ApiUrls.CALL_REQUEST, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "";
                String message = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    // The server's msg replaces the fallback text whenever it is present.
                    message = jsonObject.optString("msg", "网络异常");
                    if (TextUtils.equals(code, "200")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // With code 200 but no data object, neither callback method is called,
                        // because the return below still runs.
                        if (callback != null && dataObject != null) {
                            callback.onSuccess(PlaymateCallingChatParam.parse(dataObject));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * Identical to requestPlaymateCall except that it posts to the invite endpoint.
     */
    public static void requestPlaymateInvite(final CallRequestInfo requestInfo, final ResultCallback<PlaymateCallingChatParam> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", requestInfo.getChannelId());
        params.put("rivalAccid", requestInfo.getRivalAccid());
        params.put("recvUserInfo", PlaymateCallingApi.buildUserInfo().toString());
        HttpClient.post(ApiUrls.CALL_INVITE, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "";
                String message = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    message = jsonObject.optString("msg", "网络异常");
                    if (TextUtils.equals(code, "200")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (callback != null && dataObject != null) {
                            callback.onSuccess(PlaymateCallingChatParam.parse(dataObject));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * 星级评价
     */
    public static void submitStarRating(String dsc, String score, String targetId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        // dsc is sent as voiceIds and score as starNum; both go through unchanged as strings.
        params.put("voiceIds", dsc);
        params.put("starNum", score);
        params.put("targetAccid", targetId);
        HttpClient.post(ApiUrls.STAR_RATING, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "200")) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Both a non-200 code and a parse failure end here with the fixed fallback
                    // message.
                    callback.onError(StringUtils.toInt(code), "网络异常");
                }
            }
        });
    }

    /**
     * Posts an empty parameter map and ignores the reply, so no outcome is reported to anyone.
     */
    public static void sendHeartbeat() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.HEARTBEAT, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
            }
        });
    }

    /**
     * Gathers this user's account id, invite code and nickname from the session, and head image
     * and sex from the account manager, into a fresh JSON object.
     */
    public static JSONObject buildUserInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("accid", UserSession.getAccid());
            object.put("inviteCode", UserSession.getInviteCode());
            object.put("nickName", UserSession.getNickName());
            object.put("headImage", AccountManager.getInstance(AppContext.getContext()).getHeadImage());
            object.put("sex", AccountManager.getInstance(AppContext.getContext()).getSex());
        } catch (Exception e) {
        }
        // An exception while putting a field is swallowed, so the returned object may lack that
        // field and all fields put after it.
        return object;
    }
}
