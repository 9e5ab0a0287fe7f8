/*
 * A Serializable holder for one search result row. It carries either room or user fields, and the
 * fields that are not used stay null.
 */
package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * One search hit: a room (tag "") or a user (no tag); status "2" marks a user who is in a room.
 */
public class SearchUserAndRoomBean implements Serializable {
    /**
     * Room and user rows are told apart by this field.
     */
    private String tag;
    private String roomId;
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private String sex;
    /**
     * Age is a String like every other field here, so numeric use requires parsing.
     */
    private String age;
    /**
     * A raw status code compared as a String.
     */
    private String status;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
