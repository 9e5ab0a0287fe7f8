/*
 * Plain holder for a message-edit request. submitMessageUpdate reads it field by field into its
 * form map, each value under the key of the same name. Every field is a String with no default, so
 * any field left unset is sent as a null value.
 */
package com.jallazo.busniess.im.precheck;

/**
 * 消息更新参数
 */
public class MessageUpdateParams {
    private String familyId;//家族Id
    private String smallGroupId;//小队Id
    /**
     * msgSeq and msgType are held as strings and posted unchanged; nothing here validates or
     * converts any field.
     */
    private String msgSeq;//消息seq
    private String msgType;//消息类型
    private String content;//消息内容
    private String operatorInviteCode;//操作人inviteCode
    private String operatorAccid;//操作人accid
    private String senderInviteCode;//发送人inviteCode
    private String senderAccid;//发送人accid
    private String mId;//消息mId
    private String mId2;//消息mId2
    private String msgSource;//消息来源标识

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getOperatorInviteCode() {
        return operatorInviteCode;
    }

    public void setOperatorInviteCode(String operatorInviteCode) {
        this.operatorInviteCode = operatorInviteCode;
    }

    public String getOperatorAccid() {
        return operatorAccid;
    }

    public void setOperatorAccid(String operatorAccid) {
        this.operatorAccid = operatorAccid;
    }

    public String getSenderInviteCode() {
        return senderInviteCode;
    }

    public void setSenderInviteCode(String senderInviteCode) {
        this.senderInviteCode = senderInviteCode;
    }

    public String getSenderAccid() {
        return senderAccid;
    }

    public void setSenderAccid(String senderAccid) {
        this.senderAccid = senderAccid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * The accessors for mId and mId2 are spelled getMId/getMId2, and submitMessageUpdate sends
     * them under the keys mId and mId2.
     */
    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getMId2() {
        return mId2;
    }

    public void setMId2(String mId2) {
        this.mId2 = mId2;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }
}
