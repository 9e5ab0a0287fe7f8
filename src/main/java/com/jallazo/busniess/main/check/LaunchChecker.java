package com.jallazo.busniess.main.check;

import android.app.Activity;

import com.jallazo.busniess.main.manager.PrivacyPolicy;

/**
 * Holds the launch until privacy consent is settled: the first-run agreement (refusing twice
 * exits), then the policy update notice when the server has a newer one. onReady runs when the
 * page may go on to the splash.
 */
public class LaunchChecker {

    public interface Callback {
        void onReady();
    }

    public static void check(final Activity activity, final Callback callback) {
        PrivacyPolicy.showIfNeeded(activity, new PrivacyPolicy.Callback() {
            @Override
            public void run() {
                PrivacyPolicy.checkUpdate(activity, new PrivacyPolicy.Callback() {
                    @Override
                    public void run() {
                        ready(callback);
                    }
                });
            }
        });
    }

    private static void ready(Callback callback) {
        if (callback != null) {
            callback.onReady();
        }
    }
}
