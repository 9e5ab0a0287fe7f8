package com.jallazo.busniess.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;

/**
 * The page the push SDK opens when a notification is tapped. It passes the payload on as
 * "push_data" {"push_getui_data": payload}: to the main screen when signed in, else through the
 * welcome page, then closes.
 */
public class GetuiLunachLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        String payload = null;
        if (source != null) {
            payload = source.getStringExtra("payload");
            if (TextUtils.isEmpty(payload) && source.getData() != null) {
                payload = source.getData().getQueryParameter("payload");
            }
        }
        Bundle pushData = new Bundle();
        pushData.putString("push_getui_data", payload == null ? "" : payload);
        Intent intent = new Intent(this, AppStatus.isLoggedIn() ? MainActivity.class : WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push_data", pushData);
        startActivity(intent);
        finish();
    }
}
