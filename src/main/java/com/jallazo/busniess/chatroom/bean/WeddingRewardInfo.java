/*
 * Serializable reward line with an item name, a gift count, an icon, and a user's nickname and
 * head image, built by parse from a JSON object as a new instance on each call.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class WeddingRewardInfo implements Serializable {

    private String itemName;
    /**
     * Read with optString, so a numeric JSON value such as 3 is stored as the text "3", and
     * callers must parse it before doing arithmetic.
     */
    private String giftNum;
    private String staticIcon;
    private String nickName;
    private String headImage;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public String getStaticIcon() {
        return staticIcon;
    }

    public void setStaticIcon(String staticIcon) {
        this.staticIcon = staticIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static WeddingRewardInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Every key shares its field's name, and a missing key becomes an empty string, so none of
        // the five fields is null after parse.
        WeddingRewardInfo info = new WeddingRewardInfo();
        info.itemName = json.optString("itemName");
        info.giftNum = json.optString("giftNum");
        info.staticIcon = json.optString("staticIcon");
        info.nickName = json.optString("nickName");
        info.headImage = json.optString("headImage");
        return info;
    }
}
