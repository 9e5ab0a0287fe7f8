/*
 * Requests WeChat authorization and relays the outcome to a listener. The singleton reads the
 * stored token and takes the IWXAPI from AppDelegateHolder once, at construction. requestAuth
 * records the listener and sends a SendAuth request for the userinfo scope, and onAuthResult
 * reports failures back. refreshToken reloads the stored token and asks WeChatUserInfoRequest for
 * user info using the same listener.
 */
package com.jallazo.busniess.login.manager;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.helper.wechat.AppDelegateHolder;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.request.WeChatUserInfoRequest;
import com.jallazo.busniess.login.util.AccessTokenStore;

public class WeChatLoginManager {
    private static volatile WeChatLoginManager instance;
    private Context context;
    private LoginResultListener listener;
    private IWXAPI wxApi;
    private Oauth2AccessToken oauthToken;

    private WeChatLoginManager() {
        context = AppContext.getContext();
        oauthToken = AccessTokenStore.read(context, 2);
        wxApi = AppDelegateHolder.getInstance(context).getWxApi();
    }

    public static WeChatLoginManager getInstance() {
        if (instance == null) {
            synchronized (WeChatLoginManager.class) {
                if (instance == null) {
                    instance = new WeChatLoginManager();
                }
            }
        }
        return instance;
    }

    public void requestAuth(LoginResultListener listener) {
        this.listener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_walk";
        wxApi.sendReq(req);
    }

    /**
     * Reads the token again instead of reusing the one from construction. The listener is the one
     * from the last requestAuth, or null if none was made.
     */
    public void refreshToken() {
        oauthToken = AccessTokenStore.read(context, 2);
        WeChatUserInfoRequest requester = new WeChatUserInfoRequest();
        requester.request(oauthToken, listener);
    }

    /**
     * Only errCode 1 and 2 produce a result, as codes -3 and -2 with usertype 2 and an empty
     * nickname. Code and state go in the openid and accessToken positions. Other errCodes,
     * including 0, are ignored here.
     */
    public void onAuthResult(int errCode, String code, String state) {
        switch (errCode) {
            case 1:
                if (listener != null) {
                    listener.onResult(2, -3, "",
                            code, state);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onResult(2, -2, "",
                            code, state);
                }
                break;
        }
    }
}
