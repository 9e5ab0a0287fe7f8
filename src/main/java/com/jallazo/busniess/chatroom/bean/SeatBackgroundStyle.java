/*
 * Serializable set of three decoration strings, which parse reads from a JSON object into a new
 * instance on each call.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class SeatBackgroundStyle implements Serializable {

    private String decoration001;
    private String decoration002;
    private String decoration003;

    public String getDecoration001() {
        return decoration001;
    }

    public void setDecoration001(String decoration001) {
        this.decoration001 = decoration001;
    }

    public String getDecoration002() {
        return decoration002;
    }

    public void setDecoration002(String decoration002) {
        this.decoration002 = decoration002;
    }

    public String getDecoration003() {
        return decoration003;
    }

    public void setDecoration003(String decoration003) {
        this.decoration003 = decoration003;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static SeatBackgroundStyle parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SeatBackgroundStyle info = new SeatBackgroundStyle();
        // Each key maps straight to the field of the same name, and optString turns a missing key
        // into an empty string, so parsed fields are never null while a setter can still store
        // null.
        info.decoration001 = json.optString("decoration001");
        info.decoration002 = json.optString("decoration002");
        info.decoration003 = json.optString("decoration003");
        return info;
    }
}
