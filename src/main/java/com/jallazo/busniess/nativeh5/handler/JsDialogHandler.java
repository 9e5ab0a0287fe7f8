package com.jallazo.busniess.nativeh5.handler;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Hook of CommonH5Activity subclasses into the page's JS dialogs and load progress. Returning true
 * from onJsAlert/onJsConfirm means the handler answered the JsResult itself.
 */
public interface JsDialogHandler {

    void onProgressChanged(WebView view, int newProgress);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);
}
