/*
 * Takes an OAuth token and, if it has a non-empty token string, sends a GET to WX_USER_INFO_URL
 * with the token and the uid as openid. The JSON reply is turned into a LoginInfo for platform 2,
 * and the openid serves as both account and openid. The listener then gets either onLoginInfo with
 * the profile or onResult with code -1. No HTTP request is made for a missing token.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the WeChat user profile for an access token and hands it on as a LoginInfo (platform 2).
 * A missing token or a failed answer goes to onResult with code -1.
 */
public class WeChatUserInfoRequest {

    public void request(final Oauth2AccessToken token, final LoginResultListener listener) {
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            if (listener != null) {
                // Type 2 with code -1 and empty strings, because there is no uid or token to pass
                // back.
                listener.onResult(2, -1, "", "", "");
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token.getToken());
        params.put("openid", token.getUid());
        HttpClient.get(ApiUrls.WX_USER_INFO_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                LoginInfo info = null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // Falls back to the token's uid when the reply has no openid. An empty
                        // openid leaves info null, which ends in the -1 branch.
                        String openId = json.optString("openid", token.getUid());
                        if (!TextUtils.isEmpty(openId)) {
                            info = new LoginInfo();
                            info.setPlatform(2);
                            info.setAccount(openId);
                            info.setOpenId(openId);
                            info.setUnionid(json.optString("unionid"));
                            info.setNickname(json.optString("nickname"));
                            info.setFigureurl(json.optString("headimgurl"));
                            // The sex field is read as text with optString, so a numeric JSON
                            // value arrives as its digits before StringUtils.toInt converts it.
                            info.setSex(StringUtils.toInt(json.optString("sex")));
                            // The request token is kept on the profile so the later sign-in can
                            // send it as access_token.
                            info.setAccessToken(token.getToken());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener == null) {
                    return;
                }
                if (info != null) {
                    listener.onLoginInfo(info);
                } else {
                    // A failure still passes the token's uid and token string along with code -1.
                    listener.onResult(2, -1, "", token.getUid(), token.getToken());
                }
            }
        });
    }
}
