/*
 * Starts a third-party login through one of two authorization providers and turns the provider's
 * reply into a server login. login stores the caller's listener in the singleton and hands the
 * provider a new inner adapter. The adapter forwards plain results to whatever listener is stored
 * when the reply arrives. When it receives account details, it filters the nickname and passes the
 * details, with that same listener, to ThirdPartyLoginRequest.
 */
package com.jallazo.busniess.login.manager;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.request.ThirdPartyLoginRequest;
import com.jallazo.busniess.thirdplatform.auth.PlatformAuthManager;
import com.jallazo.lib.common.util.TextFilter;

public class LoginManager {
    private static volatile LoginManager instance;
    private LoginResultListener listener;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * usertype 2 goes to WeChatLoginManager and 3 to PlatformAuthManager on the top activity, and
     * any other value starts nothing. The listener is replaced in every case, so a reply to an
     * earlier login reaches the newest listener.
     */
    public void login(int usertype, LoginResultListener listener) {
        this.listener = listener;
        LoginCallbackAdapter loginCallback = new LoginCallbackAdapter();
        switch (usertype) {
            case 2:
                WeChatLoginManager.getInstance().requestAuth(loginCallback);
                break;
            case 3:
                PlatformAuthManager.getInstance().authorize(ActivityStack.top(), loginCallback);
                break;
            default:
                break;
        }
    }

    private class LoginCallbackAdapter implements LoginResultListener {
        @Override
        public void onResult(int type, int code, String nickname, String openid,
                             String accessToken) {
            LoginManager.this.listener.onResult(type, code, nickname, openid, accessToken);
        }

        @Override
        public void onLoginInfo(LoginInfo info) {
            info.setNickname(TextFilter.filter(info.getNickname()));
            new ThirdPartyLoginRequest().login(info, LoginManager.this.listener);
        }
    }
}
