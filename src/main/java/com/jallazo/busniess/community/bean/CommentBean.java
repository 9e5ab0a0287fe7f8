/*
 * A Serializable data holder with a getter and setter for each of its fields, plus a nested
 * PreviewBean of replies that has getters only. No setter checks its input, so any object field
 * may be null, and the int and long fields read 0 when unset. A CommentBean can contain further
 * CommentBeans through its preview's list.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a post (commentLevel 1) or a reply to one (level 2, secondCommentId); requestId is the id a just-posted comment answers with.
 */
public class CommentBean implements Serializable {

    private String id;
    private String requestId;
    private String actionObjectId;
    private String targetKey;
    private String content;
    /**
     * No range check is made: whatever level is set is returned unchanged, and an unset bean reads
     * 0.
     */
    private int commentLevel;
    private String secondCommentId;
    private String inviteCode;
    private long createTime;
    /**
     * A plain counter with no bounds; callers change it only through setLikeNum.
     */
    private int likeNum;
    private UserInfoBean userInfo;
    private UserInfoBean targetUserInfo;
    private PreviewBean preview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getActionObjectId() {
        return actionObjectId;
    }

    public void setActionObjectId(String actionObjectId) {
        this.actionObjectId = actionObjectId;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    public String getSecondCommentId() {
        return secondCommentId;
    }

    public void setSecondCommentId(String secondCommentId) {
        this.secondCommentId = secondCommentId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getTargetUserInfo() {
        return targetUserInfo;
    }

    public void setTargetUserInfo(UserInfoBean targetUserInfo) {
        this.targetUserInfo = targetUserInfo;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    /** Preview of a comment's replies: how many there are and the first few. */
    public static class PreviewBean implements Serializable {
        /**
         * The total reply count, held apart from the list, so it can exceed list.size() when only
         * the first replies are carried.
         */
        private int size;
        /**
         * May hold fewer entries than size, and may be null when not filled.
         */
        private List<CommentBean> list;

        public int getSize() {
            return size;
        }

        public List<CommentBean> getList() {
            return list;
        }
    }
}
