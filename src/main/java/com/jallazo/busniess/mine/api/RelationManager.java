/*
 * Process-wide singleton that holds the user's relation state: the real-name authentication status
 * fetched from the server, a local authenticated flag and the cached CP list. Each network method
 * sends its request through HttpClient, parses the JSON reply in the callback, updates the shared
 * fields and then reports to the caller's callback. getAuthStatus, findCpInfo and hasCpOnSeats
 * read only what the last successful fetchAuthInfo or loadCpList stored, so before that they
 * return an empty string, null or false. Success codes differ by endpoint: "200" for fetch, friend
 * check and CP list, "0" for submitting authentication.
 */
package com.jallazo.busniess.mine.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.TempCpInfo;
import com.jallazo.busniess.mine.bean.ValueBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户关系管理类
 */
public class RelationManager {

    /**
     * volatile, so with the double-checked lock in getInstance other threads never see a
     * half-built instance.
     */
    private static volatile RelationManager instance;
    private CopyOnWriteArrayList<ResultCallback<Boolean>> booleanListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<TempCpInfo> cpInfos = new CopyOnWriteArrayList<>();
    private ValueBean authInfo;
    /**
     * Changed only by markAuthenticated and clearAuthenticated; it does not follow authInfo.
     */
    private boolean authenticated;

    private RelationManager() {
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void clearAuthenticated() {
        authenticated = false;
    }

    public void markAuthenticated() {
        authenticated = true;
    }

    public static RelationManager getInstance() {
        if (instance == null) {
            synchronized (RelationManager.class) {
                if (instance == null) {
                    instance = new RelationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取实名认证信息
     */
    public void fetchAuthInfo(AuthInfoCallback callback) {
        // When not logged in, the method returns without calling the callback at all.
        if (!UserSession.isLoggedIn()) {
            //未登录
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.get(ApiUrls.AUTH_INFO_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if ("200".equals(code)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // If "data" is missing, the next line throws a NullPointerException
                            // that the catch below handles, leaving a fresh ValueBean with no
                            // value set; event 20 is posted only after the value is stored.
                            authInfo = new ValueBean();
                            authInfo.setValue(data.optString("authenticationStatus"));
                            EventBus.getInstance().postEvent(20);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // authInfo is never cleared, so a failed fetch after an earlier success still
                // reports onAuthInfoLoaded with the old value.
                if (callback != null) {
                    if (authInfo != null) {
                        callback.onAuthInfoLoaded(authInfo);
                    } else {
                        callback.onAuthInfoEmpty();
                    }
                }
            }
        });
    }

    /**
     * 获取实名认证状态
     *
     * @return 未获取到时返回空字符串
     */
    public String getAuthStatus() {
        // Returns an empty string until a fetch has succeeded.
        return authInfo != null ? authInfo.getValue() : "";
    }

    /**
     * 提交实名认证信息
     */
    public void submitAuthentication(String name, String authId,
                                     String authImg, AuthCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("name", name);
        paramsMap.put("idcard", authId);
        paramsMap.put("img", authImg);
        HttpClient.post(ApiUrls.SUBMIT_AUTH_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Default failure text, used when the reply is empty or cannot be parsed.
                String failMsg = "网络异常";
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // This endpoint signals success with "0", not "200".
                        if ("0".equals(code)) {
                            //提交成功后直接在本地把认证状态设为 "1"
                            if (authInfo != null) {
                                authInfo.setValue("1");
                            }
                            if (callback != null) {
                                callback.onAuthSuccess();
                            }
                            // Returning here keeps the failure callback below from firing after a
                            // success.
                            return;
                        } else {
                            // Takes the server's "message"; optString gives an empty string when
                            // it is absent.
                            failMsg = jsonObject.optString("message");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onAuthFailure(failMsg);
                }
            }
        });
    }

    /**
     * 判断是否能加对方个好友。
     */
    public void checkAddFriend(String targetAccid, String invitorId, ResultCallback<Boolean> callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("targetAccid", targetAccid);
        paramsMap.put("invitorId", invitorId);
        paramsMap.put("type", "1");
        HttpClient.get(ApiUrls.CHECK_ADD_FRIEND_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // "msg" is read before the code is checked, so a non-200 reply passes the server's
                // text to onError.
                String errorMsg = "";
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        errorMsg = resultObj.optString("msg");
                        String code = resultObj.optString("code");
                        if ("200".equals(code)) {
                            JSONObject dataObj = resultObj.optJSONObject("data");
                            if (dataObj != null) {
                                // Only "1" gives true; any other value, or a missing key, still
                                // reaches onSuccess with false.
                                boolean value = TextUtils.equals("1", dataObj.optString("showAddFriend"));
                                String msg = dataObj.optString("toast");
                                if (!TextUtils.isEmpty(msg)) {
                                    MessageToast.showMessage(msg);
                                }
                                if (callback != null) {
                                    callback.onSuccess(value);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Every failure path reports code -1: an empty reply, a non-200 code, missing
                    // data or a parse error.
                    callback.onError(-1, errorMsg);
                }
            }
        });
    }

    /**
     * 加载 cp 列表
     */
    public void loadCpList(ResultCallback<Boolean> callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Asks for the relations of the logged-in user only.
        paramsMap.put("accids", UserSession.getAccid());
        HttpClient.get(ApiUrls.USER_RELATION_URL, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        String code = resultObj.optString("code");
                        if ("200".equals(code)) {
                            // Entries are parsed into a temporary list first, so an exception
                            // partway leaves the old cache untouched.
                            List<TempCpInfo> tempCpInfos = new ArrayList<>();
                            JSONObject dataObj = resultObj.optJSONObject("data");
                            if (dataObj != null) {
                                // getJSONArray throws when the key is missing; the catch logs it
                                // and the callback is never called.
                                JSONArray array = dataObj.getJSONArray("userRelationLists");
                                if (array != null && array.length() > 0) {
                                    //这里默认取第一个
                                    JSONArray cpList = array.getJSONObject(0).getJSONArray("relationInfos");
                                    if (cpList != null) {
                                        for (int i = 0; i < cpList.length(); i++) {
                                            TempCpInfo cpInfo = TempCpInfo.parse(cpList.getJSONObject(i));
                                            tempCpInfos.add(cpInfo);
                                        }
                                    }
                                }
                            }
                            // Between clear and addAll a reader on another thread can see an empty
                            // list.
                            cpInfos.clear();
                            cpInfos.addAll(tempCpInfos);
                            // The callback fires only on code "200"; any other outcome leaves the
                            // caller without a reply.
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear scan that returns the first cached entry with a matching accid, or null when none
     * matches or the list is empty.
     */
    public TempCpInfo findCpInfo(String accid) {
        TempCpInfo info;
        for (int i = 0; i < cpInfos.size(); i++) {
            info = cpInfos.get(i);
            if (TextUtils.equals(info.getAccid(), accid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 判断是否有 cp 在当前房间的麦位上
     * @param seats 需要判断的麦位列表
     */
    public boolean hasCpOnSeats(List<Seat> seats) {
        // A null list gives false; seats that are null or have no user are skipped.
        if (seats == null) {
            return false;
        }
        Seat seat;
        for (int i = 0; i < seats.size(); i++) {
            seat = seats.get(i);
            if (seat != null && seat.getUser() != null) {
                for (int j = 0; j < cpInfos.size(); j++) {
                    // Nested scan: for 8 seats and 3 cached CPs, at most 24 comparisons before
                    // returning false.
                    if (TextUtils.equals(cpInfos.get(j).getAccid(), seat.getUser().getAccid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Result of submitAuthentication: exactly one of these methods is called per reply when a
     * callback is given.
     */
    public interface AuthCallback {
        void onAuthSuccess();

        void onAuthFailure(String errorMsg);
    }

    /**
     * Result of fetchAuthInfo, called only when the user is logged in.
     */
    public interface AuthInfoCallback {

        /**
         * 有数据
         */
        void onAuthInfoLoaded(ValueBean authInfo);

        /**
         * 无数据
         */
        void onAuthInfoEmpty();

    }

    /**
     * Returns the live cached list itself, so changes made by callers change the cache.
     */
    public CopyOnWriteArrayList<TempCpInfo> getCpInfos() {
        return cpInfos;
    }

}
