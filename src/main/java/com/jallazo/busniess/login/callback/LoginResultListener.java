package com.jallazo.busniess.login.callback;

import com.jallazo.business.app.account.bean.LoginInfo;

/**
 * Results of a third-party login. onLoginInfo carries the platform's user profile once it is
 * known; onResult carries the outcome: type is the platform (2 WeChat, 3 platform auth), code 0 is
 * success, negative codes are failures (-2 refused, -3 cancelled).
 */
public interface LoginResultListener {
    void onResult(int type, int code, String nickname, String openid, String accessToken);

    void onLoginInfo(LoginInfo info);
}
