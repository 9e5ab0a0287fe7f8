/*
 * Serializable bag of nineteen parameters, covering room and group ids, current and entered live
 * types, host, owner and target account ids, gift id and price, join source, invite flag,
 * heartbeat mode, relation id, gift source, family and small group ids, and an extra-parameters
 * string, where every field except heartbeatMode is a String and the class only stores values
 * through setters and returns them through getters, with no validation or defaults beyond null and
 * 0.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class SendFriendGiftParam implements Serializable {

    private String roomId;
    private String groupId;
    /**
     * liveType and subLiveType sit beside enterLiveType and enterSubLiveType so one object can
     * carry both pairs; the class never derives one pair from the other.
     */
    private String liveType;
    private String subLiveType;
    private String enterLiveType;
    private String enterSubLiveType;
    private String hostAccid;
    private String ownerAccid;
    private String giftId;
    private String targetAccid;
    private String joinSource;
    /**
     * A String rather than a boolean, so whatever text the caller sets is kept unchanged.
     */
    private String isInvite;
    /**
     * The only numeric field, so it starts at 0 when never set, whereas every string field starts
     * as null.
     */
    private int heartbeatMode;
    private String relationId;
    /**
     * Held as text, so a caller that needs arithmetic must parse it and deal with a null or
     * non-numeric value.
     */
    private String price;
    private String giftSource;
    private String familyGroupId;
    private String smallGroupId;
    /**
     * One opaque String, so any structure inside it is built and read outside this class.
     */
    private String extParams;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(String subLiveType) {
        this.subLiveType = subLiveType;
    }

    public String getEnterLiveType() {
        return enterLiveType;
    }

    public void setEnterLiveType(String enterLiveType) {
        this.enterLiveType = enterLiveType;
    }

    public String getEnterSubLiveType() {
        return enterSubLiveType;
    }

    public void setEnterSubLiveType(String enterSubLiveType) {
        this.enterSubLiveType = enterSubLiveType;
    }

    public String getHostAccid() {
        return hostAccid;
    }

    public void setHostAccid(String hostAccid) {
        this.hostAccid = hostAccid;
    }

    public String getOwnerAccid() {
        return ownerAccid;
    }

    public void setOwnerAccid(String ownerAccid) {
        this.ownerAccid = ownerAccid;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getTargetAccid() {
        return targetAccid;
    }

    public void setTargetAccid(String targetAccid) {
        this.targetAccid = targetAccid;
    }

    public String getJoinSource() {
        return joinSource;
    }

    public void setJoinSource(String joinSource) {
        this.joinSource = joinSource;
    }

    public String getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(String isInvite) {
        this.isInvite = isInvite;
    }

    public int getHeartbeatMode() {
        return heartbeatMode;
    }

    public void setHeartbeatMode(int heartbeatMode) {
        this.heartbeatMode = heartbeatMode;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGiftSource() {
        return giftSource;
    }

    public void setGiftSource(String giftSource) {
        this.giftSource = giftSource;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }
}
