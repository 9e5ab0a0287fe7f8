/*
 * Keeps at most one pending file-chooser callback: onShowFileChooser stores it and launches the
 * chooser, and handleActivityResult delivers the picked uris and clears it, so the host activity
 * must forward its onActivityResult here.
 */
package com.jallazo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Base chrome client of the app's web views. A page's file input opens the system chooser with
 * request code 1; the host activity passes the result back through handleActivityResult.
 */
public class BaseChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE_CHOOSER = 1;

    protected final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public BaseChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // An earlier chooser still waiting is answered with null before its callback is replaced.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            filePathCallback = null;
            callback.onReceiveValue(null);
        }
        // Returns true since every path answers the callback itself.
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled pick.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
