/*
 * Holds a recommended user's id, display name, head image and a short description as four string
 * fields, with getters and setters and no other logic.
 */
package com.jallazo.busniess.community.bean;

/**
 * A user recommended in the feed.
 */
public class DynamicRecommendInfo {

    /**
     * All four fields stay null until their setters run.
     */
    private String userId;
    private String userName;
    private String headImage;
    private String desc;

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

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
