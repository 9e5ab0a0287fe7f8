/*
 * Checks the server for another app version and shows at most one upgrade dialog at a time.
 * checkUpdate sends the version from UserSession, filters the answer and calls show. show sets the
 * shared showing flag, which only the dialog's dismiss listener clears. registerObserver hooks the
 * singleton to EventBus so that update can re-run the check on the top activity.
 */
package com.jallazo.business.update.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * App upgrade check: asks ApiUrls.CHECK_UPDATE_URL with this version; an answer
 * {"code":0,"data":{"version","content","url","force"}} for another version shows an upgrade
 * dialog whose confirm opens the download url (a forced one can't be dismissed). Once
 * registered, the check runs again whenever the app comes back to the foreground (event 4).
 */
public class UpdateManager implements Observer {

    private static final UpdateManager INSTANCE = new UpdateManager();
    /**
     * True while an upgrade dialog is up; it blocks a second dialog when checks overlap, such as a
     * foreground event arriving while the first dialog is still shown.
     */
    private boolean showing;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("version", UserSession.getVersion());
        HttpClient.get(ApiUrls.CHECK_UPDATE_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // A missing code reads as -1 and counts as failure, as does a missing data
                    // object.
                    if (json.optInt("code", -1) != 0 || data == null) {
                        return;
                    }
                    String version = data.optString("version");
                    String url = data.optString("url");
                    // This is a plain string comparison, so any version text that differs from the
                    // current one, older or newer, leads to a dialog.
                    if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url) || version.equals(UserSession.getVersion())) {
                        return;
                    }
                    // Only force equal to 1 forces the upgrade; 0, a missing field or any other
                    // value gives a dismissible dialog.
                    show(activity, data.optString("content"), url, data.optInt("force") == 1);
                } catch (Exception e) {
                    // Malformed JSON ends up here, and no dialog is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(final Activity activity, String content, final String url, boolean force) {
        // A null or finishing activity drops the dialog without setting showing, so a later check
        // can still show one.
        if (showing || activity == null || activity.isFinishing()) {
            return;
        }
        showing = true;
        DialogBuilder builder = DialogBuilder.with(activity).setMessage(content).setCancelable(!force)
                .setConfirmListener(new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // Confirm hands the url to whatever app handles ACTION_VIEW; it does not
                        // itself clear showing.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setDismissListener(new DialogBuilder.DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        showing = false;
                    }
                });
        if (force) {
            // A forced upgrade stays up: cancel does nothing.
            builder.setCancelListener(new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View view) {
                }
            });
        }
        builder.show();
    }

    public void registerObserver() {
        EventBus.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only event type 4 whose data is Boolean.TRUE triggers a check; a false or missing
        // payload, or any other event, is ignored.
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 4 && Boolean.TRUE.equals(((AppEvent) arg).getData())) {
            checkUpdate(ActivityStack.top());
        }
    }
}
