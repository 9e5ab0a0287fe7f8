package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class CarTeamInfo implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Updates info (a new one when null) from json; fields json lacks are reset. */
    public static CarTeamInfo parse(CarTeamInfo info, JSONObject json) {
        if (info == null) {
            info = new CarTeamInfo();
        }
        if (json == null) {
            return info;
        }
        info.status = json.optInt("status");
        return info;
    }
}
