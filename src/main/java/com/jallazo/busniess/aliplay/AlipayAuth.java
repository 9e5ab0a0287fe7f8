package com.jallazo.busniess.aliplay;

import android.app.Activity;

import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;

/**
 * alipayAuthAsync: Alipay account authorisation with the server-signed authInfo. This build
 * carries no Alipay SDK, so no authorisation can be obtained: the page is told it failed.
 */
public class AlipayAuth {

    private final DsBridgeCallback callback;

    public AlipayAuth(DsBridgeCallback callback) {
        this.callback = callback;
    }

    public void auth(Activity activity, String authInfo) {
        if (callback != null) {
            callback.fail("");
        }
    }
}
