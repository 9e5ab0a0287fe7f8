/*
 * Holds a short user record: account id, head image, invite code, nickname, token and an enabled
 * flag. parse fills the five strings from JSON but never the flag, so parsed instances start with
 * enabled false. isLandlord and getUid read the existing enabled and inviteCode fields rather than
 * fields of their own.
 */
package com.jallazo.busniess.chatroom.bean;

import org.json.JSONObject;

public class UserBrief {
    private String accId;
    private String headImage;
    private String inviteCode;
    private String nickName;
    private String token;


    private boolean enabled;


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    /**
     * Reads the account id from the lowercase accid key. json must not be null, and any missing
     * key becomes an empty string.
     */
    public static UserBrief parse(JSONObject json) {
        UserBrief uInfo = new UserBrief();
        uInfo.setAccId(json.optString("accid"));
        uInfo.setHeadImage(json.optString("headImage"));
        uInfo.setInviteCode(json.optString("inviteCode"));
        uInfo.setNickName(json.optString("nickName"));
        uInfo.setToken(json.optString("token"));
        return uInfo;
    }

    /** Landlords result: the landlord is the player marked enabled. */
    public boolean isLandlord() {
        return enabled;
    }

    /** Game user id of the player (the game reports players by this id). */
    public String getUid() {
        // Returns the same value as getInviteCode.
        return inviteCode;
    }
}
