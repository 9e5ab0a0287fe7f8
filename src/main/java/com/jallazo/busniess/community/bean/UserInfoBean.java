/*
 * Holds a user's id, name, avatar and type. DynamicDetailActivity reads a comment author's name
 * from it, and it fills one with the post author's id, name and head image to set as a new
 * comment's target.
 */
package com.jallazo.busniess.community.bean;

/**
 * A user as the community API sends it (userType 2 = app user).
 */
public class UserInfoBean {

    private String userId;
    private String userName;
    private String avatar;
    /**
     * Stays 0 until it is set; the comment target built on the detail page never sets it.
     */
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
