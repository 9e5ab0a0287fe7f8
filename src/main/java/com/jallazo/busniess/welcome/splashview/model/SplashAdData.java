package com.jallazo.busniess.welcome.splashview.model;

import org.json.JSONObject;

/**
 * One custom splash ad from the server: image, show time, daily cap and where a tap leads.
 */
public class SplashAdData {
    private String adId;
    private String key;
    private String imageUrl;
    private String jumpType;
    private String jumpValue;
    private int duration;
    private int maxShowCount;

    public static SplashAdData parse(JSONObject json) {
        SplashAdData data = new SplashAdData();
        data.adId = json.optString("id");
        // The key names the ad in the daily show counter; the id stands in when there is none.
        data.key = json.optString("key", data.adId);
        data.imageUrl = json.optString("img");
        data.jumpType = json.optString("jump_type", "0");
        data.jumpValue = json.optString("jump_value");
        data.duration = json.optInt("duration", 3);
        data.maxShowCount = json.optInt("max_show", 1);
        return data;
    }

    public String getAdId() {
        return adId;
    }

    public String getKey() {
        return key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public int getDuration() {
        return duration;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }
}
