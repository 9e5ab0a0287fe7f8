/*
 * Holds one feed post as plain fields with getters and setters and no logic of its own.
 * DynamicDetailActivity reads the head image, user name, createTime, content, images and video
 * cover to draw the post. It also reads userId, userName and headImage to name the post's author
 * as the target of a new comment, and it raises commentNum after a comment is posted. Primitive
 * fields start at 0 or false until a setter runs, and object fields start at null.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post (dynamic) of the community feed: author, text, pictures or video, topic, counts and flags (praise = liked by me, mgrTopFlag = pinned); id/accid repeat requestId/userId, and the scr and batch fields are the feed request's analytics factors.
 */
public class DynamicInfo implements Serializable {

    /**
     * Only stored here; nothing in this class links it to id.
     */
    private String requestId;
    private String id;
    private String userId;
    private String accid;
    private String inviteCode;
    private String userName;
    private String headImage;
    /**
     * Plain int with no range check; it stays 0 when never set.
     */
    private int age;
    private String sex;
    /**
     * Defaults to false, so a post whose author flag is never set reads as not authenticated.
     */
    private boolean auth;
    private String liveStatus;
    private String content;
    /**
     * May be null or empty. The detail page then shows videoCover instead, and otherwise it shows
     * only the first element.
     */
    private List<String> images;
    private String videoUrl;
    private String videoCover;
    private String videoDuration;
    private String ratio;
    private String topicName;
    private String topicId;
    /**
     * An int with no checks here; any value passed to setVisibility is stored unchanged.
     */
    private int visibility;
    /**
     * Passed to DynamicHelper.formatRelativeTime for the detail page's "name  time" header, so it
     * must be in whatever unit that helper expects.
     */
    private long createTime;
    private int likeNum;
    /**
     * Kept up to date locally: after a successful comment the detail page adds one to it instead
     * of reloading the post.
     */
    private int commentNum;
    private int shareNum;
    private boolean praise;
    private boolean mgrTopFlag;
    /**
     * Null for posts that carry no wedding card.
     */
    private DynamicWeddingBean wedding;
    private String scrBatchid;
    private String scrPageno;
    private String pointIdType;
    private String respbatchid;
    private String batchpgnum;
    private String batchidx;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        // Returns the stored list itself, which may be null, so callers must check it before
        // get(0), as the detail page does.
        return images;
    }

    public void setImages(List<String> images) {
        // Stores the list reference as given, so later changes to that list by the caller also
        // change this post's pictures.
        this.images = images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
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

    /**
     * Only stores the count; nothing here keeps it in step with praise.
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Setting this does not change likeNum; callers that toggle a like must adjust both.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isMgrTopFlag() {
        return mgrTopFlag;
    }

    public void setMgrTopFlag(boolean mgrTopFlag) {
        this.mgrTopFlag = mgrTopFlag;
    }

    public DynamicWeddingBean getWedding() {
        return wedding;
    }

    public void setWedding(DynamicWeddingBean wedding) {
        this.wedding = wedding;
    }

    public String getScrBatchid() {
        return scrBatchid;
    }

    /**
     * The scr and batch setters store the strings unchanged; none of them is parsed or checked
     * here.
     */
    public void setScrBatchid(String scrBatchid) {
        this.scrBatchid = scrBatchid;
    }

    public String getScrPageno() {
        return scrPageno;
    }

    public void setScrPageno(String scrPageno) {
        this.scrPageno = scrPageno;
    }

    public String getPointIdType() {
        return pointIdType;
    }

    public void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    public String getRespbatchid() {
        return respbatchid;
    }

    public void setRespbatchid(String respbatchid) {
        this.respbatchid = respbatchid;
    }

    public String getBatchpgnum() {
        return batchpgnum;
    }

    public void setBatchpgnum(String batchpgnum) {
        this.batchpgnum = batchpgnum;
    }

    public String getBatchidx() {
        return batchidx;
    }

    public void setBatchidx(String batchidx) {
        this.batchidx = batchidx;
    }
}
