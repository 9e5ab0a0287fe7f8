package com.jallazo.busniess.community.bean;

/**
 * User to follow from a post.
 */
public class ReqParamsFollowBean {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
