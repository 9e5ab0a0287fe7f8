/*
 * Receives the WeChat SDK callbacks delivered to this activity, sends each result on to the app's
 * login, payment, mini-program or share handlers, and then finishes. onCreate and onNewIntent pass
 * the current intent to the shared WeChat API object from AppDelegateHolder, which calls back
 * onReq or onResp with this activity as the handler. A successful auth response carries a code
 * that requestAccessToken exchanges over HTTP for a token, sent on through LoginResultSender
 * before WeChatLoginManager refreshes. Cancels and failures reach WeChatLoginManager on the main
 * thread through showLoginResult. On API level 26 only, reflection detects a translucent or
 * floating window so that orientation requests are dropped or reset.
 */
package com.xyz.wocwoc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.app.account.config.AppConfig;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.business.helper.wechat.AppDelegateHolder;
import com.jallazo.busniess.login.manager.MiniProgramLoginManager;
import com.jallazo.busniess.login.manager.WeChatLoginManager;
import com.jallazo.busniess.login.helper.LoginResultSender;
import com.jallazo.busniess.nativeh5.helper.WeChatHelper;
import com.jallazo.lib.common.utils.MainThreadExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 微信回调Activity，勿删
 * 这个Activity的放置位置，需要是<包名>.wxapi，wxapi下的这个Activity才是WXEntryActivity才能接收回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Only API level 26 is checked; there a translucent or floating window makes the request
     * return without calling super, so the activity keeps its current orientation, while every
     * other case passes through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //此处解决android 8.0系统透明主题的Activity不能调用setRequestedOrientation
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            if (checkTranslucentWindow()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the internal Window styleable array by reflection, resolves this activity's theme
     * values for it, and asks the hidden static ActivityInfo.isTranslucentOrFloating. Any
     * reflection failure is caught and yields false, so callers then treat the window as opaque.
     */
    private boolean checkTranslucentWindow() {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            Class<?> styleableRClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableRClass.getField("Window");
            int[] windowAttributes = (int[]) windowField.get(null);
            ta = obtainStyledAttributes(windowAttributes);

            Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod(
                    "isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            // The method is static, so it is invoked with a null receiver.
            isTranslucentOrFloating = (Boolean) isTranslucentOrFloatingMethod
                    .invoke(null, ta);
            isTranslucentOrFloatingMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally whether or not the lookup succeeded; ta is still null only when
            // the failure came before obtainStyledAttributes.
            if (ta != null) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED straight into the private mActivityInfo of Activity.
     * Returns true when the write succeeded and false when the field could not be reached;
     * onCreate ignores the result.
     */
    private boolean resetScreenOrientation() {
        // 解决android 8.0系统透明主题的Activity不能设置旋转屏幕的问题，
        //把Activity的方向重置为未指定
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The check and reset run before super.onCreate; on any other API level both are skipped.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && checkTranslucentWindow()) {
            resetScreenOrientation();  //解决android 8.0系统透明主题的Activity不能设置旋转屏幕的问题
        }
        super.onCreate(savedInstanceState);
        // When no WeChat API object is available the intent is not handled, so neither onReq nor
        // onResp runs and nothing here calls finish.
        if (AppDelegateHolder.get(this).getWxApi() != null) {
            AppDelegateHolder.get(this).getWxApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent below return the new callback intent instead of the one that
        // first started the activity.
        setIntent(intent);
        if (AppDelegateHolder.get(this).getWxApi() != null) {
            AppDelegateHolder.get(this).getWxApi().handleIntent(getIntent(), this);
        }
    }

    /**
     * 通过code获取access_token
     *
     * @param code 用户换取access_token的code，仅在ErrCode为0时有效
     */
    public void requestAccessToken(String code) {
        // Builds a GET query of appid, secret, the given code and grant_type=authorization_code.
        // onResp calls finish right after handleAuthResp returns, so the HTTP callback can run
        // while the activity is finishing; results leave through LoginResultSender and the manager
        // singletons.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.WX_ACCESS_TOKEN_URL)
                .append("?appid=")
                .append(AppConfig.WX_APP_ID)
                .append("&")
                .append("secret=")
                .append(AppConfig.WX_APP_SECRET)
                .append("&")
                .append("code=")
                .append(code)
                .append("&")
                .append("grant_type=authorization_code");

        HttpRequest req = new HttpRequest.Builder().url(sb.toString()).cache(false).get().build();
        HttpClient.execute(req, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                try {
                    // optString and optLong return "" and 0 for missing keys. An error body that
                    // is still valid JSON has no access token and is reported as a failure. Only
                    // text that is not JSON reaches the catch.
                    JSONObject object = new JSONObject(res);
                    String accessToken = object.optString("access_token");
                    if (accessToken.isEmpty()) {
                        showLoginResult(2, null);
                        return;
                    }
                    // A missing expires_in becomes 0 and missing refresh_token or openid become
                    // empty strings, yet these are still passed on as a success.
                    long expiresIn = object.optLong("expires_in");
                    String refreshToken = object.optString("refresh_token");
                    String openId = object.optString("openid");
                    Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
                    oauth2AccessToken.setUid(openId);
                    oauth2AccessToken.setToken(accessToken);
                    oauth2AccessToken.setRefreshToken(refreshToken);
                    // The lifetime is stored as text, e.g. 7200 becomes "7200".
                    oauth2AccessToken.setExpiresIn(expiresIn + "");
                    // The token is sent with state 2 first; only then does notifyLoginSuccess
                    // queue refreshToken on the main thread.
                    LoginResultSender.send(WXEntryActivity.this, 2, oauth2AccessToken);
                    notifyLoginSuccess();
                } catch (Exception e) {
                    showLoginResult(2, null);
                }
            }
        });
    }

    /**
     * Requests coming from WeChat are not processed; the activity just closes.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * Dispatches on the response type, and every path ends in finish, including unknown types and
     * exceptions. An exception in any branch, such as a failed cast, is reported to
     * WeChatLoginManager as state 1 with "解析异常", even for a payment or share response.
     */
    @Override
    public void onResp(BaseResp resp) {
        try {
            int type = resp.getType();
            switch (type) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    handleAuthResp((SendAuth.Resp) resp);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    // errCode 0 is success; -2, the value of ERR_USER_CANCEL, gets the fixed
                    // message "取消支付"; any other code forwards WeChat's errStr as the message.
                    if (resp.errCode == 0) {
                        WeChatHelper.notifyPaySuccess();
                    } else if (resp.errCode == -2) {
                        WeChatHelper.notifyPayFailure(resp.errCode, "取消支付");
                    } else {
                        WeChatHelper.notifyPayFailure(resp.errCode, resp.errStr);
                    }
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    handleMiniProgramResp((WXLaunchMiniProgram.Resp) resp);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    // 分享结果回调
                    EventBus.getInstance().postEvent(25, resp);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoginResult(1, null);
        }
        finish();
    }

    /**
     * 根据onAuthResponse结果作出相应的逻辑处理
     */
    private void handleAuthResp(SendAuth.Resp resp) {
        // A null response goes out as state 1, and showLoginResult then fills errCode "" and the
        // message "解析异常".
        if (resp == null) {
            showLoginResult(1, resp);
            return;
        }
        // Codes not listed here are reported to WeChatLoginManager as a failure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://Denied 用户拒绝授权
            case BaseResp.ErrCode.ERR_SENT_FAILED://error, 发送失败
            case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
                //登录失败
                showLoginResult(2, resp);
                break;
            case BaseResp.ErrCode.ERR_OK://登录成功
                // Only ERR_OK starts the code exchange; its code is passed as received.
                requestAccessToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                //登录取消
                showLoginResult(1, resp);
                break;
            default:
                showLoginResult(2, resp);
                break;
        }
    }

    /**
     * 处理小程序的返回结果
     */
    private void handleMiniProgramResp(WXLaunchMiniProgram.Resp resp) {
        // A null response is dropped silently; otherwise extMsg goes to MiniProgramLoginManager
        // whatever the errCode, and it may itself be null.
        if (resp == null) {
            return;
        }
        String token = resp.extMsg;
        MiniProgramLoginManager.getInstance().handleExtMsg(token);
    }

    /**
     * @param state 1：取消、2：失败
     */
    private void showLoginResult(final int state, final BaseResp response) {
        // Posts to the main thread. Without a response the error code is "" and the message
        // "解析异常"; otherwise the code becomes text, e.g. -4 gives "-4", together with errStr.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    WeChatLoginManager.getInstance().onAuthResult(state, "", "解析异常");
                } else {
                    WeChatLoginManager.getInstance().onAuthResult(state, response.errCode + "", response.errStr);
                }
            }
        });
    }

    /**
     * Queued on the main thread after LoginResultSender.send has been called.
     */
    private void notifyLoginSuccess() {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WeChatLoginManager.getInstance().refreshToken();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whichever callback type was handled; handleMiniProgramResp
        // already ran before finish, so release comes after handleExtMsg.
        MiniProgramLoginManager.getInstance().release();
    }
}
