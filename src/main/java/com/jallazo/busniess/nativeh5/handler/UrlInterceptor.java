package com.jallazo.busniess.nativeh5.handler;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Hook of CommonH5Activity subclasses into page navigation. shouldOverrideUrlLoading returning
 * true consumes the url; the other callbacks are notifications.
 */
public interface UrlInterceptor {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
