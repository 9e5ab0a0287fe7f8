/*
 * Wraps the WeChat Open SDK for two jobs, launching a mini program and starting an app payment,
 * both through the IWXAPI held by AppDelegateHolder. Payment is asynchronous. payWithWeChat stores
 * the caller's callback in a static field, and a later call to notifyPaySuccess or
 * notifyPayFailure delivers the outcome and clears that field.
 */
package com.jallazo.busniess.nativeh5.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.config.AppConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.helper.wechat.AppDelegateHolder;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class WeChatHelper {

    public static boolean launchMiniProgram(Context context, String path, String wxId) {
        // When WeChat is not installed, a toast is shown and false is returned without sending
        // anything.
        if (AppDelegateHolder.getInstance(context).isWeChatInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = TextUtils.isEmpty(wxId) ? "gh_placeholder" : wxId;  // 填写微信小程序原始id
            req.path = path;                //拉起小程序页面的可带参路径
            req.miniprogramType = 0;// 小程序版本类型
            AppDelegateHolder.getInstance(context).getWxApi().sendReq(req);

            // After the mini-program request is sent, WeChat's launcher activity is also started
            // explicitly. If that start throws, the error is only logged and true is still
            // returned, because the request was already sent.
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName(" com.tencent.mm ", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            MessageToast.showMessageRes(R.string.no_install_weixin);
            return false;
        }
    }

    /**
     * Holds the callback of the payment in progress. There is only one slot, so a second
     * payWithWeChat before any notify replaces the first callback, which then never receives a
     * result.
     */
    private static ResultCallback<Boolean> payCallback;

    /***
     * 微信支付
     */
    public static boolean payWithWeChat(JSONObject jsonObject, ResultCallback<Boolean> callback) {
        // The app id is loaded lazily when it is still empty, so the request below can carry it.
        if (TextUtils.isEmpty(AppConfig.wxAppId)) {
            AppConfig.loadWxAppId(AppContext.getContext());
        }
        payCallback = callback;
        IWXAPI iwxapi = AppDelegateHolder.getInstance(AppContext.getContext()).getWxApi();
        PayReq request = new PayReq();
        request.appId = AppConfig.wxAppId;
        // Fields missing from jsonObject become empty strings through optString rather than
        // failing here.
        request.partnerId = jsonObject.optString("partnerId");
        request.prepayId = jsonObject.optString("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = jsonObject.optString("nonceStr");
        request.timeStamp = jsonObject.optString("timeStamp");
        request.sign = jsonObject.optString("sign");
        // The return value only says whether the request was handed to WeChat. The payment result
        // arrives later through the notify methods.
        return iwxapi.sendReq(request);
    }

    public static void notifyPaySuccess() {
        // The callback is cleared after it is invoked, so each payment callback fires at most
        // once, and a notify with nothing pending does nothing.
        if (payCallback != null) {
            payCallback.onSuccess(true);
        }
        payCallback = null;
    }

    public static void notifyPayFailure(int errCode, String errStr) {
        if (payCallback != null) {
            payCallback.onError(errCode, errStr);
        }
        payCallback = null;
    }
}
