/*
 * Exchanges a one-click login token for a server login. requestTokenLogin posts the token, gyuid
 * and session values. On code "0" it saves the response as loginType 1 and calls onLoginSuccess;
 * otherwise it calls onLoginError with the message and code.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.login.bean.LoginOptions;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;

public class TokenLoginRequest extends LoginInfoSaver {
    public interface TokenLoginCallback {
        void onLoginSuccess();

        void onLoginError(String msg, String code, String lt);
    }

    public void requestTokenLogin(String gyuid, String token, String lt,
                                  TokenLoginCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("from", UserSession.getFrom());
        param.put("invitecode", UserSession.getInviteCode());
        param.put("from_visitor", UserSession.getFromVisitor());
        param.put("gyuid", gyuid);
        param.put("token", token);
        param.put("del_destory_status", lt);
        // Common parameters go in after the token fields, so a common key with the same name
        // replaces them; shareKey and apptypeinfo come last and always keep their values.
        param.putAll(getCommonParams());
        param.put("shareKey", UserSession.getShareKey());
        param.put("apptypeinfo", ResourceUtils.getString(R.string.apptypeinfo));
        HttpClient.post(ApiUrls.ONE_KEY_LOGIN_URL, param, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        // Reports with an empty code and lt, which sends OneClickLoginManager into
                        // its toast branch.
                        callback.onLoginError("网络异常", "", "");
                    }
                    return;
                }
                LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(result,
                        LoginResponseInfo.class);
                boolean success = false;
                String msg = "网络异常";
                if (loginResponseInfo != null) {
                    if ("0".equals(loginResponseInfo.getCode())) {
                        success = true;
                        applyLoginInfo(loginResponseInfo);
                        if (callback != null) {
                            callback.onLoginSuccess();
                        }
                    }
                    // msg is only used on failure; it keeps the default text only when the body
                    // did not parse into a LoginResponseInfo.
                    msg = loginResponseInfo.getMessage();
                }
                if (!success) {
                    if (callback != null) {
                        String code = "";
                        String lt = "";
                        if (loginResponseInfo != null) {
                            code = loginResponseInfo.getCode();
                            if (loginResponseInfo.getData() != null) {
                                // The lt handed to onLoginError is the response's invite_code
                                // field.
                                lt = loginResponseInfo.getData().getInvite_code();
                            }
                        }
                        callback.onLoginError(msg, code, lt);
                    }
                }
            }
        });
    }

    /**
     * loginType 1 with isLtLogin false yields event type 2; a reply without data is not saved, yet
     * onLoginSuccess is still called.
     */
    private void applyLoginInfo(LoginResponseInfo loginInfo) {
        LoginResponseInfo.DataBean data = loginInfo.getData();
        if (data == null) return;
        LoginOptions args = new LoginOptions.Builder()
                .setAutoLogin(false)
                .build();
        super.saveLoginInfo(loginInfo, 1, false, args);
    }
}
