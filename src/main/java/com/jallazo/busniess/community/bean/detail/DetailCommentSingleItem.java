package com.jallazo.busniess.community.bean.detail;

import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;

/**
 * A reply row of a comment page, with the post it belongs to.
 */
public class DetailCommentSingleItem {

    private DynamicInfo dynamicInfo;
    private CommentBean commentBean;

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
