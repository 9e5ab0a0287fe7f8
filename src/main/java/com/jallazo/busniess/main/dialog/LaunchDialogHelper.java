/*
 * Asks LAUNCH_DIALOG_URL for this launch's notice and answers the callback exactly once per
 * answered request. The answer is true after a shown notice is dismissed, and false at once when
 * there is no notice or page. The title and content start empty, so a bad body, a non-200 code or
 * missing data all lead to the false path.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The notice the server may have for this launch (LAUNCH_DIALOG_URL, data {title, content}). The
 * callback hears true after the notice was shown and closed, false when there was none.
 */
public class LaunchDialogHelper {

    public static void showIfNeeded(final SingleCallback<Boolean> callback) {
        HttpClient.get(ApiUrls.LAUNCH_DIALOG_URL, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String title = "";
                String content = "";
                try {
                    JSONObject json = new JSONObject(response);
                    // optString turns a numeric code into text, so both 200 and "200" pass.
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            title = data.optString("title");
                            content = data.optString("content");
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed and falls through with empty content, so the
                    // callback still gets false.
                    e.printStackTrace();
                }
                Activity activity = ActivityStack.top();
                // Only content decides; an empty title still shows a dialog without a title. A
                // missing or finishing top page also answers false.
                if (TextUtils.isEmpty(content) || activity == null || activity.isFinishing()) {
                    done(callback, false);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(R.string.login_notice_confirm, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Any dismissal, by button or by back, reports true, and only
                                // after the dialog has closed.
                                done(callback, true);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * A null callback is allowed and is simply skipped.
     */
    private static void done(SingleCallback<Boolean> callback, boolean shown) {
        if (callback != null) {
            callback.onCallback(shown);
        }
    }
}
