/*
 * Opens a URL in the in-app web view activity through its "url" extra; a null context does
 * nothing.
 */
package com.xyz.xyzad.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xyz.xyzad.activity.XyzAdWebViewActivity;

public class WebViewLauncher {
    public static void openUrl(Context context, String url) {
        if (context == null) return;
        Intent intent = new Intent(context, XyzAdWebViewActivity.class);
        intent.putExtra("url", url);

        // On Android, starting an activity from a non-Activity context without the new-task flag
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
