/*
 * Serializable head-image and nickname pair that parse builds from a JSON object, one new instance
 * per call.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class WeddingUserInfo implements Serializable {

    private String headImage;
    private String nickName;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static WeddingUserInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        WeddingUserInfo info = new WeddingUserInfo();
        // optString makes a missing key an empty string, so both fields come back non-null,
        // although the setters can still store null.
        info.headImage = json.optString("headImage");
        info.nickName = json.optString("nickName");
        return info;
    }
}
