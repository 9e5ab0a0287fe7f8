/*
 * Posts the two phone-binding steps and maps each JSON reply onto the view. code and msg are read
 * with empty-text defaults, and only a code of "0" reaches the success callback. A successful bind
 * first stores the number on the account and then notifies the view. Any other code, including one
 * from an unreadable body, goes to the failure callback with whatever text was read.
 */
package com.jallazo.busniess.login.presenter;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.login.BindPhoneContract;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SMS code (SEND_SMS_CODE_URL) and binds the number with it (BIND_MOBILE_URL). Code "0"
 * is success; a bound number is written to the account.
 */
public class BindPhonePresenter implements BindPhoneContract.Presenter {
    /**
     * Fixed at construction; both requests report back to this one view.
     */
    private final BindPhoneContract.ViewCallback view;

    public BindPhonePresenter(BindPhoneContract.ViewCallback view) {
        this.view = view;
    }

    @Override
    public void sendSmsCode(String mobile, String purpose) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", purpose);
        HttpClient.post(ApiUrls.SEND_SMS_CODE_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Defaults to empty text, so a body that is not JSON, or has no code, lands in the
                // failure branch with code "" instead of throwing.
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    msg = json.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // optString turns a numeric 0 into "0", so {"code":0} counts as success too; "00"
                // or a missing code does not.
                if ("0".equals(code)) {
                    view.onSmsCodeSent();
                } else {
                    view.onSmsCodeFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void bindPhone(final String mobile, String smsCode, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", smsCode);
        params.put("userId", userId);
        HttpClient.post(ApiUrls.BIND_MOBILE_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                String content = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    // A missing or non-object data leaves content as empty text.
                    if (data != null) {
                        content = data.optString("content");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("0".equals(code)) {
                    // The account is updated before the view is told, so the success handler
                    // already sees the new number.
                    AccountManager.getInstance(AppContext.getContext()).setMobile(mobile);
                    view.onBindSuccess();
                } else {
                    view.onBindFailed(code, msg, content);
                }
            }
        });
    }
}
