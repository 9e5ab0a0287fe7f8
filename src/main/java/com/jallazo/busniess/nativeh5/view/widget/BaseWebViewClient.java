package com.jallazo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base client of the app's web views: http(s) and about/file/data urls load in the view; any
 * other scheme (weixin://, alipays://, tel:, market://...) is handed to the system as an
 * ACTION_VIEW intent.
 */
public class BaseWebViewClient extends WebViewClient {

    protected final Activity activity;
    protected final WebView webView;

    public BaseWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:")
                || lower.startsWith("file:") || lower.startsWith("data:") || lower.startsWith("javascript:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // no app handles the scheme
            e.printStackTrace();
        }
        return true;
    }
}
