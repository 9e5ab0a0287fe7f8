/*
 * Wraps six intimate-friend endpoints. Each one builds a string parameter map, sends it through
 * HttpClient.request and parses the raw JSON reply in onResponse. A reply succeeds when its code
 * field equals the string "200"; the data object is then turned into a bean, a list or a gift id.
 * Any parse failure is caught and printed, and the callback then gets onError with -1 and the
 * server's msg or the method's default text. When a callback is null, the reply is still parsed
 * and then dropped.
 */
package com.jallazo.busniess.intimatefriend.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendConfigBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendMainBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IntimateFriendApi {

    //亲友团主页
    public static void getMainInfo(String targetAccid, final ResultCallback<IntimateFriendMainBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(ApiUrls.INTIMATE_FRIEND_MAIN, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Stays null unless code is "200" and parseObject returns a bean. A null value
                // here sends the call to onError.
                IntimateFriendMainBean mainBean = null;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    // optString returns "" for a missing key and turns a numeric 200 into "200",
                    // so both forms pass the check below.
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        mainBean = JsonUtils.parseObject(json.optString("data"), IntimateFriendMainBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (mainBean != null) {
                        callback.onSuccess(mainBean);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    //获取邀请配置
    public static void getConfig(String targetAccid, final ResultCallback<IntimateFriendConfigBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(ApiUrls.INTIMATE_FRIEND_CONFIG, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                IntimateFriendConfigBean configBean = null;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        // If "data" is absent, getJSONObject throws before the bean is created.
                        // That is caught, and onError gets the server's msg.
                        JSONObject data = json.getJSONObject("data");
                        configBean = new IntimateFriendConfigBean();
                        // Fields are read with optString, so missing keys become "" instead of
                        // throwing. A data object with none of these keys still counts as success.
                        configBean.setConfigCost(data.optString("configCost"));
                        configBean.setRemainingNum(data.optString("remainingNum"));
                        configBean.setGiftId(data.optString("giftId"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (configBean != null) {
                        callback.onSuccess(configBean);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    //获取亲密礼物id
    public static void getGiftId(String targetAccid, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(ApiUrls.INTIMATE_FRIEND_GIFT_ID, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String giftId = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        // optJSONObject returns null when data is missing. The next call then
                        // throws inside the try, which leaves giftId empty so onError runs.
                        JSONObject data = json.optJSONObject("data");
                        giftId = data.optString("giftId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // An empty or missing giftId counts as failure even when code was "200".
                    if (!TextUtils.isEmpty(giftId)) {
                        callback.onSuccess(giftId);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    //发送邀请
    public static void sendInviteRequest(String targetAccid, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(ApiUrls.INTIMATE_FRIEND_INVITE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean isSuccess = false;
                // Kept as the error text when the reply cannot be parsed. A non-200 reply replaces
                // it with the server's msg, which may be "".
                String msg = "操作失败";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // Only code decides success here. Data is never read, and onSuccess always
                    // receives true.
                    if (TextUtils.equals("200", code)) {
                        //成功
                        isSuccess = true;
                    } else {
                        //失败
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (isSuccess) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    //访问记录列表
    public static void getVisitList(String pageParams, final ResultWithMessageCallback<List<IntimateFriendVisitBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        HttpClient.request(ApiUrls.INTIMATE_FRIEND_VISIT_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<IntimateFriendVisitBean> datas = null;
                // Shadows the parameter. It takes the server's pageParams from data and is passed
                // to onSuccess with the list.
                String pageParams = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        pageParams = data.optString("pageParams");
                        // Any non-null list from parseList counts as success, an empty one
                        // included. Because pageParams is read first, a missing data object throws
                        // before datas is set.
                        datas = JsonUtils.parseList(data.optString("datas"), IntimateFriendVisitBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (datas != null) {
                        callback.onSuccess(datas, pageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    //申请列表
    public static void getApplyList(String targetAccid, String pageParams, final ResultWithMessageCallback<List<IntimateFriendApplyBean>> callback) {
        // Same flow as getVisitList, with targetAccid sent as an extra parameter.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("pageParams", pageParams);
        HttpClient.request(ApiUrls.INTIMATE_FRIEND_APPLY_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<IntimateFriendApplyBean> datas = null;
                String pageParams = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        pageParams = data.optString("pageParams");
                        datas = JsonUtils.parseList(data.optString("datas"), IntimateFriendApplyBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (datas != null) {
                        callback.onSuccess(datas, pageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

}
