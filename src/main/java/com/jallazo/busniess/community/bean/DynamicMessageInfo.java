/*
 * Carries one notification row as plain fields with no logic. DynamicNotifyActivity joins
 * userName, content and the relative createTime into the row text, and it opens postId's detail
 * page when the row is tapped.
 */
package com.jallazo.busniess.community.bean;

/**
 * One community notification (like, comment, reply) about my posts.
 */
public class DynamicMessageInfo {

    private String id;
    /**
     * Only stored; the notification list builds every row the same way whatever this value is.
     */
    private int type;
    private String userId;
    private String userName;
    private String headImage;
    private String content;
    /**
     * Handed unchanged to DynamicDetailActivity.start when the row is tapped.
     */
    private String postId;
    private String postCover;
    /**
     * Formatted by DynamicHelper.formatRelativeTime in the list row, the same way post times are.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostCover() {
        return postCover;
    }

    public void setPostCover(String postCover) {
        this.postCover = postCover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
