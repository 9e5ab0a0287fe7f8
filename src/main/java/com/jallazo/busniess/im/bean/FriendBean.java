package com.jallazo.busniess.im.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A friend in the friends list (FRIEND_LIST_URL userBaseInfos).
 */
public class FriendBean implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    private String sex;
    private int age;
    private String sign;
    private String roomId;
    private boolean online;

    public static FriendBean parse(JSONObject json) {
        FriendBean bean = new FriendBean();
        if (json == null) {
            return bean;
        }
        bean.accid = json.optString("accid");
        bean.inviteCode = json.optString("inviteCode");
        bean.nickName = json.optString("nickName");
        bean.headImg = json.optString("headImg");
        bean.sex = json.optString("sex");
        bean.age = json.optInt("age");
        bean.sign = json.optString("sign");
        bean.roomId = json.optString("roomId");
        bean.online = json.optBoolean("online");
        return bean;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
