package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class FamilyPKRankBean implements Serializable {

    private String headImage;
    private String propHeadFrame;
    private String sortNo;
    private String nickName;
    private String pkValue;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(String propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }
}
