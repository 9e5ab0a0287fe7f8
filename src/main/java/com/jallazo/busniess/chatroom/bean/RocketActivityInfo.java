/*
 * Serializable state made of an icon, a title, a progress and a total, a jump URL and a status,
 * filled from a JSON object by one of two parse methods. The two-argument parse writes into an
 * instance it is given, so a caller can keep one object and refresh it in place. The one-argument
 * parse builds a new object per call and returns null for a null object.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class RocketActivityInfo implements Serializable {

    private String icon;
    private String title;
    /**
     * Stored as given, and nothing here relates progress to total; both default to 0 when missing
     * from the JSON.
     */
    private int progress;
    private int total;
    private String jumpUrl;
    private int status;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Updates info (a new one when null) from json; fields json lacks are reset. */
    public static RocketActivityInfo parse(RocketActivityInfo info, JSONObject json) {
        if (info == null) {
            info = new RocketActivityInfo();
        }
        // A null json leaves info untouched, so the caller gets back its own object, or the fresh
        // empty one, and never null.
        if (json == null) {
            return info;
        }
        info.icon = json.optString("icon");
        info.title = json.optString("title");
        // For example, json {"progress":3} applied to an info whose total was 10 yields progress 3
        // and total 0, because optInt falls back to 0 for the missing key.
        info.progress = json.optInt("progress");
        info.total = json.optInt("total");
        info.jumpUrl = json.optString("jumpUrl");
        info.status = json.optInt("status");
        return info;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static RocketActivityInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        RocketActivityInfo info = new RocketActivityInfo();
        info.icon = json.optString("icon");
        info.title = json.optString("title");
        info.progress = json.optInt("progress");
        info.total = json.optInt("total");
        info.jumpUrl = json.optString("jumpUrl");
        info.status = json.optInt("status");
        return info;
    }
}
