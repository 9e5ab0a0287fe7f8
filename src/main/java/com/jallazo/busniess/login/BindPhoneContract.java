package com.jallazo.busniess.login;

/**
 * Binding a mobile number with an SMS code: what the page shows (ViewCallback) and what it asks
 * for (Presenter).
 */
public interface BindPhoneContract {

    interface ViewCallback {
        void onSmsCodeSent();

        void onSmsCodeFailed(String errorCode, String errorMsg);

        void onBindSuccess();

        /**
         * type is the server's code; content any extra text it sent.
         */
        void onBindFailed(String type, String errorMsg, String content);
    }

    interface Presenter {
        void sendSmsCode(String mobile, String purpose);

        void bindPhone(String mobile, String smsCode, String userId);
    }
}
