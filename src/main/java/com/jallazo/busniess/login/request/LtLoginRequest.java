/*
 * Logs in again with a stored lt value. requestLtLogin posts lt and the share key with the common
 * parameters. A reply with code "0" is saved as an lt login and then ImLoginManager.autoLogin
 * runs, while any other code clears the stored account. An empty body or a null parsed result
 * changes nothing.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.login.bean.LoginOptions;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LtLoginRequest extends LoginInfoSaver {
    public void requestLtLogin(String lt, int loginType) {
        Map<String, String> param = new HashMap<>();
        param.putAll(getCommonParams());
        param.put("lt", lt);
        param.put("shareKey", UserSession.getShareKey());
        HttpClient.post(ApiUrls.LT_LOGIN_URL, param,
                new HttpCallback() {
                    @Override
                    public void onResponse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(result,
                                LoginResponseInfo.class);
                        if (loginResponseInfo != null) {
                            if ("0".equals(loginResponseInfo.getCode())) {
                                applyLtLoginInfo(loginResponseInfo, loginType);
                                ImLoginManager.getInstance().autoLogin();
                            } else {
                                AccountManager.getInstance(AppContext.getContext()).clearAccount();
                            }
                        }
                    }
                });
    }

    /**
     * Passes isLtLogin true, so a nonzero loginType gives event type 3 and 0 gives 8. A reply
     * without data is not saved, yet autoLogin still runs after this returns.
     */
    private void applyLtLoginInfo(LoginResponseInfo loginInfo, int loginType) {
        LoginResponseInfo.DataBean data = loginInfo.getData();
        if (data == null) return;
        LoginOptions args = new LoginOptions.Builder()
                .setAutoLogin(true)
                .build();
        super.saveLoginInfo(loginInfo, loginType, true, args);
    }
}
