// Stand-in for the Tencent X5/TBS SDK (com.tencent.smtt.sdk.WebChromeClient): progress and title
// callbacks, fed by the platform web view inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
