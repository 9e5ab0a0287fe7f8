package com.jallazo.busniess.push.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.busniess.banner.jump.BannerJumper;

import org.json.JSONObject;

/**
 * Carries out a tapped push notification. The Getui payload is JSON in the banner jump format
 * ({jump_type, jump_value, ...}); it may also come wrapped as {"payload": "..."}.
 */
public class PushNotificationHandler {

    /**
     * fromBackground: the tap came while the app was not running, so the main screen opened for
     * it first. Returns whether a jump was made.
     */
    public static boolean handleGetuiData(Activity activity, String pushJson, boolean fromBackground) {
        if (activity == null || TextUtils.isEmpty(pushJson)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(pushJson);
            String payload = json.optString("payload");
            if (!TextUtils.isEmpty(payload) && !json.has("jump_type")) {
                json = new JSONObject(payload);
            }
            BannerJumper.jumpFromJson(activity, json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
