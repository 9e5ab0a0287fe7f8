/*
 * Wraps the blacklist endpoints: add, remove, check and paged list. Each static method puts its
 * arguments into a string map and passes it to HttpClient.request with one of the ApiUrls
 * addresses. It then parses the raw response text in an anonymous HttpCallback. A response counts
 * as success only when its top-level "code" is the string "0"; any other code, or an exception
 * while parsing, ends in the caller's onFail. A null callback is allowed, and the result is then
 * dropped. No state is kept between calls.
 */
package com.jallazo.busniess.im.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.bean.BlackInfoBean;
import com.jallazo.busniess.im.bean.IsBlackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单相关网络api封装
 */
public class BlacklistApi {

    /**
     * 网络请求结果回调
     */
    public interface ActionCallback {
        void onSuccess();
        void onFail(String msg);
    }

    /**
     * 黑名单列表回调
     */
    public interface BlacklistCallback {
        void onSuccess(List<BlackInfoBean> bean);
        void onFail(String msg);
    }

    /**
     * 是否在黑名单状态确认回调
     */
    public interface IsBlackCallback {
        void onSuccess(IsBlackBean bean);
        void onFail(String msg);
    }

    /**
     * Same shape as ActionCallback, but removeFromBlacklist reports through this one while
     * addToBlacklist uses ActionCallback, so call sites must pass the matching type.
     */
    public interface SimpleCallback {
        void onSuccess();
        void onFail(String msg);
    }


    /**
     * 添加到黑名单
     * @param accid accid
     * @param callback 执行结果回调（成功与否）
     */
    public static void addToBlacklist(String accid, final ActionCallback callback) {
        Map<String, String> param = new HashMap<>();
        // The target account goes under the key targetAccid, the same key that removal and the
        // status check use.
        param.put("targetAccid", accid);
        HttpClient.request(ApiUrls.BLACKLIST_ADD, param, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString gives an empty string when code is absent, so a missing code is
                    // treated as failure instead of throwing.
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Returning here keeps the shared failure path below from running after a
                        // success.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // A non-"0" code and an unparsable body both land here with the same fixed
                    // text, so the server's own message is not passed on.
                    callback.onFail("网络异常!");
                }
            }
        });
    }

    /**
     * 从黑名单中移除
     * @param accid accid
     * @param callback 操作执行结果回调（成功与否）
     */
    public static void removeFromBlacklist(String accid, final SimpleCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("targetAccid", accid);
        HttpClient.request(ApiUrls.BLACKLIST_REMOVE, param, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail("网络异常!");
                }
            }
        });
    }


    /**
     * 验证是否在黑名单中状态确认
     * @param accid accid
     * @param callback 确认状态回调
     */
    public static void checkBlack(String accid, final IsBlackCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("targetAccid", accid);
        HttpClient.request(ApiUrls.BLACKLIST_CHECK, param, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // msg starts null and becomes the server's message once the body parses, so a
                // non-"0" code reports that message; an absent "message" key gives an empty
                // string.
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message");
                    if ("0".equals(code)) {
                        // A "0" code without a data object falls through to onFail carrying the
                        // server message.
                        JSONObject uObject = jsonObject.optJSONObject("data");
                        if (uObject != null) {
                            IsBlackBean bean = new IsBlackBean();
                            bean.setUid(uObject.optString("targetAccid"));
                            bean.setStatus(uObject.optString("status"));
                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This replaces any server message already read, so an exception always
                    // reports the fixed text.
                    msg = "网络异常!";
                }
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * 获取黑名单列表
     * @param callback 回调
     */
    public static void getBlacklist(String page, String pageSize, final BlacklistCallback callback) {
        Map<String, String> param = new HashMap<>();
        // page and pageSize are sent as the given strings, with no checks here.
        param.put("page", page);
        param.put("pageSize", pageSize);
        HttpClient.request(ApiUrls.BLACKLIST_LIST, param, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("message");
                    if (TextUtils.equals("0", code)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A "0" code with no data array goes to onFail with the server message,
                        // while an empty array succeeds with an empty list.
                        if (jsonArray != null) {
                            List<BlackInfoBean> blackList = new ArrayList<>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.optJSONObject(i);
                                    // Entries are parsed in array order, so the list keeps the
                                    // server's order. An entry that is not an object reaches
                                    // parseBlackInfo as null, which throws and ends in onFail with
                                    // the fixed text.
                                    BlackInfoBean bean = parseBlackInfo(obj);
                                    blackList.add(bean);
                                }
                                if (callback != null) {
                                    callback.onSuccess(blackList);
                                }
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "网络异常!";
                }
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * Missing string fields become empty strings, and a missing or non-numeric age becomes 0,
     * since optString and optInt fall back to these values.
     */
    private static BlackInfoBean parseBlackInfo(JSONObject obj) {
        BlackInfoBean bean = new BlackInfoBean();
        bean.setHeadImg(obj.optString("headImage"));
        bean.setNickName(obj.optString("nickName"));
        bean.setSex(obj.optString("sex"));
        bean.setAccid(obj.optString("accid"));
        bean.setAge(obj.optInt("age"));
        return bean;
    }
}
