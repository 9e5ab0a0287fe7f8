/*
 * Holds the three user fields sent with a request, an id, a name and an avatar, as plain strings
 * with getters and setters.
 */
package com.jallazo.busniess.community.bean;

/**
 * User sent with a like / target request.
 */
public class ReqParamsUserBean {

    private String userId;
    private String userName;
    /**
     * Named avatar rather than headImage as in DynamicInfo, so values copied between the two must
     * be mapped field by field.
     */
    private String avatar;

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
}
