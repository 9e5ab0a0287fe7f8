/*
 * One gift entry: id, name, a price and a separate newUserPrice, and an icon, all as strings, with
 * getters, setters and a parse that fills a new instance from a JSONObject.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class FriendGift implements Serializable {

    private String giftId;
    private String giftName;
    /**
     * Both prices stay strings; nothing here picks between price and newUserPrice or converts
     * either to a number.
     */
    private String price;
    private String newUserPrice;
    private String giftIcon;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNewUserPrice() {
        return newUserPrice;
    }

    public void setNewUserPrice(String newUserPrice) {
        this.newUserPrice = newUserPrice;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static FriendGift parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FriendGift info = new FriendGift();
        info.giftId = json.optString("giftId");
        info.giftName = json.optString("giftName");
        // optString gives an empty string for a missing key, so a gift without newUserPrice still
        // parses, with that field empty rather than null.
        info.price = json.optString("price");
        info.newUserPrice = json.optString("newUserPrice");
        info.giftIcon = json.optString("giftIcon");
        return info;
    }
}
