/*
 * Builds one form from the caller's third-party profile, the session values and the common
 * parameters, and posts it to THIRD_LOGIN_URL. The reply is parsed as LoginResponseInfo inside the
 * HTTP callback. A good reply is stored through the inherited saveLoginInfo before the listener is
 * told. A null listener still lets the account be saved; only the report is skipped.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.login.bean.LoginOptions;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a third-party profile (WeChat, platform auth). Code "0" saves the account (event
 * 2) and reports code 0; any other answer reports -1 with the server message as nickname.
 */
public class ThirdPartyLoginRequest extends LoginInfoSaver {

    public void login(final LoginInfo info, final LoginResultListener listener) {
        // Held in a final local so the callback reports the same platform that was sent, even if
        // the LoginInfo is changed meanwhile.
        final int platform = info.getPlatform();
        Map<String, String> param = new HashMap<>();
        param.put("usertype", String.valueOf(platform));
        param.put("accountname", info.getAccount());
        param.put("openid", info.getOpenId());
        param.put("unionid", info.getUnionid());
        param.put("nickname", info.getNickname());
        param.put("figureurl", info.getFigureurl());
        param.put("sex", String.valueOf(info.getSex()));
        param.put("access_token", info.getAccessToken());
        param.put("from", UserSession.getFrom());
        param.put("invitecode", UserSession.getInviteCode());
        param.put("from_visitor", UserSession.getFromVisitor());
        // The common parameters go in after the profile keys, so a common key with the same name
        // replaces the profile value. shareKey and apptypeinfo are put after them, so they win
        // over any common key of the same name.
        param.putAll(getCommonParams());
        param.put("shareKey", UserSession.getShareKey());
        param.put("apptypeinfo", ResourceUtils.getString(R.string.apptypeinfo));
        HttpClient.post(ApiUrls.THIRD_LOGIN_URL, param, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                // An empty body skips parsing and leaves response null, which leads to the failure
                // branch.
                LoginResponseInfo response = TextUtils.isEmpty(result) ? null
                        : JsonUtils.fromJson(result, LoginResponseInfo.class);
                // All three checks must pass. The code is compared as the string "0". A code of
                // "0" with null data still counts as a failure.
                if (response != null && "0".equals(response.getCode()) && response.getData() != null) {
                    // Saving comes first, so the account is already stored when the listener hears
                    // code 0. Auto-login is switched off in the options passed along.
                    saveLoginInfo(response, platform, false,
                            new LoginOptions.Builder().setAutoLogin(false).build());
                    if (listener != null) {
                        listener.onResult(platform, 0, info.getNickname(), info.getOpenId(),
                                info.getAccessToken());
                    }
                } else if (listener != null) {
                    // The server message travels in the nickname slot. When nothing could be
                    // parsed, a fixed fallback text is sent instead. LoginActivity shows this text
                    // as a toast for code -1.
                    String message = response != null ? response.getMessage() : "网络异常";
                    listener.onResult(platform, -1, message, info.getOpenId(), info.getAccessToken());
                }
            }
        });
    }
}
