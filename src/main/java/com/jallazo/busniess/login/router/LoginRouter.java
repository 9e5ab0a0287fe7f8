package com.jallazo.busniess.login.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallazo.busniess.main.view.activity.MainActivity;

/**
 * Opens the main screen for a signed-in user and hands on what the launch brought: the push
 * payload, the wake-up data and the splash ad's jump (MainActivity reads them as "push_data",
 * "wake_up_data" and "splash_data").
 */
public class LoginRouter {

    public static void route(Activity activity, Bundle pushData, Bundle wakeUpData, Bundle jumpInfo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (pushData != null) {
            intent.putExtra("push_data", pushData);
        }
        if (wakeUpData != null) {
            intent.putExtra("wake_up_data", wakeUpData);
        }
        if (jumpInfo != null) {
            intent.putExtra("splash_data", jumpInfo);
        }
        activity.startActivity(intent);
    }
}
