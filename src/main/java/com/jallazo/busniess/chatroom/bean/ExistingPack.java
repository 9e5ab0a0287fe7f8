/*
 * Describes a pack already in progress: the sender, from and target users as WeddingUserInfo,
 * group, room and order ids, price and category as text, sugar and wedding flags, and a countDown.
 * parse builds a fresh instance from a JSONObject, passing the three user objects to
 * WeddingUserInfo.parse and reading the rest with org.json opt getters, so a missing key never
 * throws.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class ExistingPack implements Serializable {

    private WeddingUserInfo senderGiftUser;
    private String groupId;
    private String roomId;
    private String orderId;
    private WeddingUserInfo fromUser;
    private WeddingUserInfo targetUser;
    private String packPrice;
    private String cateName;
    private boolean sugarPack;
    private boolean weddingPack;
    private int countDown;

    public WeddingUserInfo getSenderGiftUser() {
        return senderGiftUser;
    }

    public void setSenderGiftUser(WeddingUserInfo senderGiftUser) {
        this.senderGiftUser = senderGiftUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public WeddingUserInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(WeddingUserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public WeddingUserInfo getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(WeddingUserInfo targetUser) {
        this.targetUser = targetUser;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public boolean isSugarPack() {
        return sugarPack;
    }

    public void setSugarPack(boolean sugarPack) {
        this.sugarPack = sugarPack;
    }

    public boolean isWeddingPack() {
        return weddingPack;
    }

    public void setWeddingPack(boolean weddingPack) {
        this.weddingPack = weddingPack;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static ExistingPack parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ExistingPack info = new ExistingPack();
        // optJSONObject gives null when the key is missing or not an object, so in that case the
        // user field holds whatever WeddingUserInfo.parse returns for null.
        info.senderGiftUser = WeddingUserInfo.parse(json.optJSONObject("senderGiftUser"));
        // optString gives an empty string rather than null for a missing key, so absent ids read
        // as empty text.
        info.groupId = json.optString("groupId");
        info.roomId = json.optString("roomId");
        info.orderId = json.optString("orderId");
        info.fromUser = WeddingUserInfo.parse(json.optJSONObject("fromUser"));
        info.targetUser = WeddingUserInfo.parse(json.optJSONObject("targetUser"));
        // packPrice stays text as received; no number parsing happens, so an odd price cannot fail
        // here.
        info.packPrice = json.optString("packPrice");
        info.cateName = json.optString("cateName");
        // optBoolean gives false for a missing key; the two flags are read independently, so
        // nothing here stops both being true or both false.
        info.sugarPack = json.optBoolean("sugarPack");
        info.weddingPack = json.optBoolean("weddingPack");
        // countDown reads 0 when absent; optInt also converts a numeric string, so "30" becomes
        // 30.
        info.countDown = json.optInt("countDown");
        return info;
    }
}
