package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class RocketActivityInfo implements Serializable {


    /** Updates info (a new one when null) from json; fields json lacks are reset. */
    public static RocketActivityInfo parse(RocketActivityInfo info, JSONObject json) {
        if (info == null) {
            info = new RocketActivityInfo();
        }
        if (json == null) {
            return info;
        }

        return info;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static RocketActivityInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        RocketActivityInfo info = new RocketActivityInfo();

        return info;
    }
}
