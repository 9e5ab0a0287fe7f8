/*
 * Keeps the Tencent IM SDK logged in for the signed-in app user. autoLogin, also reached through
 * checkLogin and onEnterChat, acts only when the app session exists and the SDK reports logged
 * out. It then logs in with any stored signature and also requests a fresh one, whose handler
 * stores it and logs in if the SDK is still logged out. A successful login loads remarks,
 * refreshes the account, registers push, records the time and reports the invite code. A failure
 * retries through autoLogin and is reported to analytics.
 */
package com.jallazo.busniess.im.login;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.account.manager.UserSigStore;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.convert.helper.LoginHelper;
import com.jallazo.busniess.im.layout.base.SendCallback;
import com.jallazo.busniess.push.PushManager;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe IM 登录管理
 */
public class ImLoginManager {
    /**
     * A singleton created when the class loads; every caller shares retryCount and the same login
     * flow.
     */
    private static ImLoginManager instance = new ImLoginManager();

    public static ImLoginManager getInstance() {
        return instance;
    }

    /**
     * Holds the elapsedRealtime of the last successful login, in milliseconds since boot, so
     * wall-clock changes do not affect it. It is 0 until the first success.
     */
    public static long lastLoginTime;

    // 重试次数
    private int retryCount;

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Does nothing when the user is not signed in or the SDK is not logged out, so repeated
        // calls during an active session have no effect.
        if (UserSession.isLoggedIn()) {
            if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                if (!StringUtils.isEmpty(UserSigStore.getUserSig())) {
                    loginIm();
                }
                // fetchUserSig runs whether or not a stored signature exists. With a stored one,
                // two logins can be in flight: one started here and one possibly from the fetch
                // handler.
                fetchUserSig();
            }
        }
    }

    /**
     * Logs in again when a chat screen opens and the IM session is gone.
     */
    public void checkLogin() {
        autoLogin();
    }

    public void onEnterChat() {
        autoLogin();
    }

    /**
     * 刷新用户签名
     */
    public void refreshUserSig() {
        // Fetches when no signature is stored or the SDK is logged out. Unlike autoLogin, it does
        // not check the app session.
        if (StringUtils.isEmpty(UserSigStore.getUserSig()) || V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            fetchUserSig();
        }
    }

    /**
     * IM登录
     */
    public void loginIm() {
        // Uses the uid from AccountManager and whatever signature UserSigStore holds when this is
        // called.
        LoginHelper.login(AccountManager.getInstance(AppContext.getContext()).getUid(), UserSigStore.getUserSig(), new SendCallback() {
            @Override
            public void onSuccess(Object object) {
                RemarkCache.loadRemarks();
                AccountUtils.refreshAccount();
                PushManager.getInstance().register();
                lastLoginTime = SystemClock.elapsedRealtime();
                reportInviteCode();
                // The event is posted last, after lastLoginTime has been updated.
                EventBus.getInstance().postEvent(28);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, String description) {
                // retryCount is only ever incremented in this class, so across the singleton's
                // lifetime at most three failures trigger a retry. Every failure, retried or not,
                // is reported to analytics below.
                if (retryCount < 3) {
                    retryCount++;
                    // The retry goes through autoLogin, so it logs in only if the SDK is still
                    // logged out, and it also fetches a new signature.
                    autoLogin();
                }

                StatEvent event = new StatEvent();
                event.setType(0);
                event.setCode(String.valueOf(errorCode));
                event.setMessage(description);
                event.setName("im_login_error");
                AnalyticsReporter.report(event);
            }
        });
    }
    private static void reportInviteCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("invitecode", UserSession.getInviteCode());
        // Sends UserSession's invite code after each successful login; the response is not used.
        HttpClient.get(ApiUrls.reportInviteCodeUrl, params, new HttpCallback() {

            @Override
            public void onResponse(String response) {
                Log.e("","");
            }
        });
    }
    /**
     * 获取签名
     */
    private void fetchUserSig() {
        HttpClient.get(ApiUrls.userSigUrl, new HashMap<>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // code starts at -1, so a response that fails to parse is reported with -1. ok
                // becomes true only when code is 0 and data is present.
                int code = -1;
                String message = "";
                boolean ok = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    if (code == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            // sig
                            UserSigStore.setUserSig(data.optString("usersig"));
                            // autoLogin may have logged in with the stored signature already; if that fails, its retry uses this one
                            if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                                loginIm();
                            }
                            ok = true;
                        }
                    } else {
                        // Only a non-zero code reads the server message; a code of 0 with no data
                        // is reported with message at its initial value.
                        message = obj.optString("message");
                    }
                } catch (Exception e) {
                    message = e.getMessage();
                    e.printStackTrace();
                }
                // Every unsuccessful outcome, including a parse error, is reported with the raw
                // response attached.
                if (!ok) {
                    StatEvent event = new StatEvent();
                    event.setType(0);
                    event.setCode(String.valueOf(code));
                    event.setMessage(message);
                    event.setData(response);
                    event.setName("im_login_sig_error");
                    AnalyticsReporter.report(event);
                }
            }
        });
    }
}
