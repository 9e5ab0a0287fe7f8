/*
 * Wraps the GYManager one-click phone login in a process-wide singleton. init sets up the library
 * once, and on success runs preLogin, which fetches the device's phone number and an expiry time
 * and posts event 54 when a number arrives. startLogin checks that expiry, repeating the fetch if
 * it has passed, then calls loginByKey. loginByKey gets a token that verifyToken sends to the
 * server through TokenLoginRequest. The flags and fields are shared by all these callbacks, and
 * every key login resets expiredTime to 0.
 */
package com.jallazo.busniess.login.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.g.gysdk.GyPreloginResult;
import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.login.callback.LoginCallback;
import com.jallazo.busniess.login.callback.LoginStepListener;
import com.jallazo.busniess.login.request.TokenLoginRequest;
import com.jallazo.busniess.login.util.LoginPageHelper;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.lib.common.utils.ActivityLauncher;

import org.json.JSONObject;

public class OneClickLoginManager {
    private static volatile OneClickLoginManager instance;

    public static OneClickLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneClickLoginManager.class) {
                if (instance == null) {
                    instance = new OneClickLoginManager();
                }
            }
        }
        return instance;
    }

    private OneClickLoginManager() {
    }

    /**
     * Together with initializing, this lets init set up the library only once. initializing blocks
     * repeat calls while setup is pending, and a failed setup clears it so init can be retried.
     */
    private boolean initialized = false;
    private boolean initializing;
    /**
     * Set while an ePreLogin started by preLogin is outstanding, so overlapping calls are dropped;
     * startLogin's own fetch does not touch it.
     */
    private boolean preLoginInProgress;
    /**
     * True only after a fetch returned a non-empty number; cleared when a fetch fails or yields
     * none.
     */
    private boolean preLoginReady = false;
    /**
     * Taken from the init reply, or from the first key-login reply if init left it empty; sent to
     * the server with the token.
     */
    private String gyuid;
    private String phoneNumber;
    /**
     * Compared against System.currentTimeMillis(); 0 marks no usable fetch, which startLogin
     * treats as expired.
     */
    private long expiredTime;

    public boolean isPreLoginReady() {
        return preLoginReady;
    }

    public void init() {
        if (initialized) return;
        if (initializing) return;
        initializing = true;
        preLoginInProgress = false;
        GYManager.getInstance().init(GyConfig.with(AppContext.getContext()).callBack(new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                initialized = true;
                initializing = false;
                gyuid = gyResponse.getGyuid();
                preLogin();
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                initializing = false;
                reportError("一键初始化:" + gyResponse.toString());
            }
        }).build());
    }

    /**
     * Fetches again only when a number is held and its nonzero expiry has passed. For example,
     * expiredTime 1000 with a clock of 1500 calls preLogin, while expiredTime 0 does nothing here.
     */
    public void refreshPreLoginIfExpired() {
        if (preLoginReady) {
            if (expiredTime > 0 && expiredTime <= System.currentTimeMillis()) {
                preLogin();
            }
        }
    }

    /**
     * Does nothing before init succeeds. The reply message is parsed as JSON carrying "number" and
     * "expiredTime".
     */
    public void preLogin() {
        if (!initialized) return;
        if (preLoginInProgress) return;
        preLoginInProgress = true;
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                preLoginInProgress = false;
                try {
                    JSONObject json = new JSONObject(gyResponse.getMsg());
                    phoneNumber = json.optString("number");
                    expiredTime = json.optLong("expiredTime");
                    // An empty number or a parse failure falls through to the reset below, so
                    // readiness is never claimed without a number.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        preLoginReady = true;
                        EventBus.getInstance().postEvent(54);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                expiredTime = 0;
                phoneNumber = "";
                preLoginReady = false;
                Log.e("测试", "预取号:" + gyResponse.toString());
                reportError("预取号:" + gyResponse.toString());
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                preLoginInProgress = false;
                phoneNumber = "";
                preLoginReady = false;
                Log.e("测试", "预取号:" + gyResponse.toString());
                reportError("预取号:" + gyResponse.toString());
            }
        });
    }

    public void startLogin(Activity activity, String lt, LoginCallback callback) {
        // An expiry of 0 or in the past forces a fresh fetch before the key login. Only its
        // expiredTime is stored; the number and readiness flag are left as they were.
        if (expiredTime <= System.currentTimeMillis()) {
            GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    // If the activity is gone, this returns without calling the callback at all.
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(gyResponse.getMsg());
                        expiredTime = json.optLong("expiredTime");
                        loginByKey(activity, lt, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(true, "上次登陆失败重新预取号:" + gyResponse.toString());
                        }
                    }

                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    reportError("上次登陆失败重新预取号:" + gyResponse.toString());
                    if (callback != null) {
                        callback.onFail(true, "上次登陆失败重新预取号:" + gyResponse.toString());
                    }
                }
            });
        } else {
            loginByKey(activity, lt, callback);
        }
    }

    private void loginByKey(Activity activity, String lt, LoginCallback callback) {
        // Both outcomes reset expiredTime to 0, so the next startLogin always fetches again first.
        GYManager.getInstance().login(5000, null, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                expiredTime = 0;
                try {
                    JSONObject json = new JSONObject(gyResponse.getMsg());
                    if (TextUtils.isEmpty(gyuid)) {
                        gyuid = gyResponse.getGyuid();
                    }
                    // The token sits under data.token; a missing field throws into the catch,
                    // which reports onFail with true.
                    String token = json.getJSONObject("data").getString("token");
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    verifyToken(activity, token, lt, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(true, "aKeyLogin解析异常:" + gyResponse.toString());
                    }
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                expiredTime = 0;
                if (callback != null) {
                    callback.onFail(true, "aKeyLogin:" + gyResponse.toString());
                }
            }
        });
    }

    /**
     * Server errors are split by code. "105" opens the login page with the message and lt, and
     * "911" shows a notice on the top activity whose confirm posts event 59. Any other code shows
     * a toast, and each path then reports onFail with false.
     */
    private void verifyToken(Activity activity, String token, String lt, LoginCallback callback) {
        new TokenLoginRequest().requestTokenLogin(gyuid, token, lt,
                new TokenLoginRequest.TokenLoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onLoginError(String message, String code, String lt) {
                        if (TextUtils.equals("105", code)) {
                            // Returning here also skips onFail, so a destroyed activity leaves the
                            // callback unanswered on this path.
                            if (ActivityUtils.isDestroyed(activity)) {
                                return;
                            }
                            LoginPageHelper.openLogin(activity, message, lt, new LoginStepListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            if (callback != null) {
                                callback.onFail(false, "" + message);
                            }
                        } else if (TextUtils.equals("911", code)) {
                            LoginPageHelper.showNotice(ActivityStack.top(), message, new LoginStepListener() {
                                @Override
                                public void onConfirm() {
                                    EventBus.getInstance().postEvent(59);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            if (callback != null) {
                                callback.onFail(false, "" + message);
                            }
                        } else {
                            MessageToast.showMessage(message);
                            if (callback != null) {
                                callback.onFail(false, "" + message);
                            }
                        }
                    }
                });
    }

    public GyPreloginResult getPreLoginResult() {
        return GYManager.getInstance().getPreLoginResult();
    }

    /**
     * Sends the text as a StatEvent of type 32 to AnalyticsReporter and also logs it as an error.
     */
    public void reportError(String msg) {
        StatEvent statEvent = new StatEvent();
        statEvent.setEventType(32);
        statEvent.setContent(msg);
        AnalyticsReporter.report(statEvent);
        Log.e("测试", msg);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Resets UserBalance, opens the login page with no message, lt or listener, and finishes the
     * context when it is an Activity.
     */
    public void logout(Context context) {
        UserBalance.getInstance().reset();
        LoginPageHelper.openLogin(context, null, null, null);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void openLastLogin(Context context) {
        ActivityLauncher.start(context, LoginLastActivity.class, null);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void clear() {
    }
}
