/*
 * Serializable record of two account ids and an int level, refreshed from a JSON object by a parse
 * that reuses the instance it is given.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class WeddingRoomInfo implements Serializable {

    private String fromAccId;
    private String toAccId;
    private int level;

    public String getFromAccId() {
        return fromAccId;
    }

    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Updates info (a new one when null) from json; fields json lacks are reset. */
    public static WeddingRoomInfo parse(WeddingRoomInfo info, JSONObject json) {
        if (info == null) {
            info = new WeddingRoomInfo();
        }
        // With no json, info comes back as passed in, or as a fresh object whose strings are null
        // and whose level is 0, and never as null.
        if (json == null) {
            return info;
        }
        info.fromAccId = json.optString("fromAccId");
        info.toAccId = json.optString("toAccId");
        // A missing level resets to 0 even when the old info held another value.
        info.level = json.optInt("level");
        return info;
    }
}
