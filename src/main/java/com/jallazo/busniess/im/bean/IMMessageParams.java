/*
 * Carries the fields that describe one IM message in a single Serializable bean: type codes,
 * recipient and conversation ids, details of the last message, the payload, and room or group ids.
 * The payload can be text data, an image path, an audio path with a duration, or a face name and
 * URL. No field is required or checked here. A caller fills only what its message kind uses, and
 * the rest stay null, 0 or false.
 */
package com.jallazo.busniess.im.bean;

import java.io.Serializable;

public class IMMessageParams implements Serializable {
    /**
     * Three type fields coexist: msgType and messageType are ints and noCheckMsgType is a String.
     * Nothing here links them, so each reader decides which one it looks at.
     */
    private int msgType;
    private String noCheckMsgType;
    private int messageType;

    private int subType;

    private String imId;
    /**
     * The last-message fields lastMId, lastAccId, lastMId2, lastMTime and lastMType are stored as
     * given, and no consistency between them is enforced.
     */
    private String lastMId;
    private String lastAccId;
    private String lastMId2;
    private long lastMTime;
    private int lastMType;
    private int otherSex;
    /**
     * toAccId and toInviteCode are two separate recipient fields, and either, both or neither may
     * be set.
     */
    private String toAccId;
    private String toInviteCode;

    /**
     * data is an opaque String, and any structure inside it is agreed between writer and reader,
     * not here.
     */
    private String data;
    private String imagePath;
    private String audioPath;
    /**
     * duration pairs with audioPath and reads 0 when no audio was set.
     */
    private long duration;

    /**
     * childTipsType and idType are int codes that default to 0, so a stored code of 0 cannot be
     * told apart from one never set.
     */
    private int childTipsType;
    private int idType;

    private String faceName;
    private String faceUrl;

    /**
     * isRelativeFace is a String rather than a boolean, so it can be null or any text and must be
     * compared with equals.
     */
    private String isRelativeFace;
    /**
     * noCheck is a primitive boolean that defaults to false. It is not tied to the separate String
     * noCheckMsgType.
     */
    private boolean noCheck;
    private String roomId;

    /**
     * The four group fields are independent strings, and groupType is free text rather than an
     * enum.
     */
    private String familyId;//家族群ID
    private String userFamilyId;//个人家族ID
    private String smallGroupId;//小群ID
    private String groupType;//群类型


    public String getNoCheckMsgType() {
        return noCheckMsgType;
    }

    public void setNoCheckMsgType(String noCheckMsgType) {
        this.noCheckMsgType = noCheckMsgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getChildTipsType() {
        return childTipsType;
    }

    public void setChildTipsType(int childTipsType) {
        this.childTipsType = childTipsType;
    }

    public String getToInviteCode() {
        return toInviteCode;
    }

    public void setToInviteCode(String toInviteCode) {
        this.toInviteCode = toInviteCode;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public int getOtherSex() {
        return otherSex;
    }

    public void setOtherSex(int otherSex) {
        this.otherSex = otherSex;
    }

    public int getLastMType() {
        return lastMType;
    }

    public void setLastMType(int lastMType) {
        this.lastMType = lastMType;
    }

    public String getLastMId() {
        return lastMId;
    }

    public void setLastMId(String lastMId) {
        this.lastMId = lastMId;
    }

    public String getLastMId2() {
        return lastMId2;
    }

    public void setLastMId2(String lastMId2) {
        this.lastMId2 = lastMId2;
    }

    public String getLastAccId() {
        return lastAccId;
    }

    public void setLastAccId(String lastAccId) {
        this.lastAccId = lastAccId;
    }

    public long getLastMTime() {
        return lastMTime;
    }

    public void setLastMTime(long lastMTime) {
        this.lastMTime = lastMTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getIsRelativeFace() {
        return isRelativeFace;
    }

    public void setIsRelativeFace(String isRelativeFace) {
        this.isRelativeFace = isRelativeFace;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The is-prefix follows JavaBeans boolean naming, so bean-based mappers see this property as
     * noCheck.
     */
    public boolean isNoCheck() {
        return noCheck;
    }

    public void setNoCheck(boolean noCheck) {
        this.noCheck = noCheck;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserFamilyId() {
        return userFamilyId;
    }

    public void setUserFamilyId(String userFamilyId) {
        this.userFamilyId = userFamilyId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
