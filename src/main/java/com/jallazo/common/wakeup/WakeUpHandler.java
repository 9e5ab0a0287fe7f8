package com.jallazo.common.wakeup;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.busniess.banner.jump.BannerJumper;

import org.json.JSONObject;

import java.util.Map;

/**
 * Acts on the params of a link that woke the app: a jump_type with its jump_value goes where a
 * banner of that type would go.
 */
public class WakeUpHandler {

    /** True when the params named a jump and it was made. */
    public static boolean handleWakeUp(Activity activity, int launchSource, Map<String, String> params) {
        if (activity == null || params == null || TextUtils.isEmpty(params.get("jump_type"))) {
            return false;
        }
        BannerJumper.jumpFromJson(activity, new JSONObject(params));
        return true;
    }
}
