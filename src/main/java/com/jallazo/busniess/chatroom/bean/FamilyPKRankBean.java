/*
 * Holds one row of a family PK ranking as plain state: head image, a PropHeadFrame, sortNo,
 * nickname and pkValue, each behind a getter and setter.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import java.io.Serializable;

public class FamilyPKRankBean implements Serializable {

    private String headImage;
    private PropHeadFrame propHeadFrame;
    /**
     * sortNo reads 0 until set and pkValue is kept as a string, so nothing here orders rows or
     * parses the value.
     */
    private int sortNo;
    private String nickName;
    private String pkValue;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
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
