/*
 * Asks the server whether an account exists for a user type and account name, and answers through
 * a two-method callback. A reply counts as found only when code is "0", data exists and
 * data.status is "1"; then onFound receives data.lt.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountCheckRequest {
    public interface AccountCheckCallback {
        void onNotFound();

        void onFound(String lt);
    }

    public void checkAccount(int usertype, String accountName,
                             AccountCheckCallback callback) {
        // The short form sends empty strings for the operator type and the token.
        checkAccount(usertype, accountName, "", "", callback);
    }

    public void checkAccount(int usertype, String accountName,
                             String operatorType, String appkey, AccountCheckCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("last_lt", UserSession.getLastLt());
        param.put("usertype", String.valueOf(usertype));
        param.put("accountname", accountName);
        param.put("si_operator_type", operatorType);
        param.put("si_appkey", UserSession.getSiAppKey(false));
        // The argument named appkey is sent as si_token, while si_appkey comes from UserSession.
        param.put("si_token", appkey);
        HttpClient.post(ApiUrls.CHECK_ACCOUNT_URL, param, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                boolean found = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if ("0".equals(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                if ("1".equals(data.optString("status")) && callback != null) {
                                    String lt = data.optString("lt");
                                    callback.onFound(lt);
                                    found = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Empty bodies, parse errors, any code other than "0" and any status other than
                // "1" all end here in onNotFound; a null callback is never called.
                if (!found) {
                    if (callback != null) {
                        callback.onNotFound();
                    }
                }
            }
        });
    }
}
