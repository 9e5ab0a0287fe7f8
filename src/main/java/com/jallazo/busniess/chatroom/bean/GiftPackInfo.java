/*
 * One pack's id and a free flag, with getters, setters and a parse that builds a new instance from
 * a JSONObject.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class GiftPackInfo implements Serializable {

    private String packId;
    private boolean free;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static GiftPackInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        GiftPackInfo info = new GiftPackInfo();
        info.packId = json.optString("packId");
        // optBoolean gives false when the key is missing, so an absent flag reads as not free.
        info.free = json.optBoolean("free");
        return info;
    }
}
