/*
 * Carries a list of ToggleInfo warning entries together with account, invite-code and room ids, an
 * operation code and name, a minute value and warning text, all as plain fields with no parsing or
 * checks.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so Java serialization succeeds only if powerWarningInfoList is a serializable List
 * holding serializable ToggleInfo elements.
 */
public class MorePowerBean implements Serializable {
    private List<ToggleInfo> powerWarningInfoList;

    private String mAccId;
    private String mInviteCode;
    private String mRoomId;

    private String opCode;
    private String opName;

    /**
     * Held as a String rather than a number, so a caller must parse it before any arithmetic.
     */
    private String xMinute;
    private String warnContent;

    public List<ToggleInfo> getPowerWarningInfoList() {
        return powerWarningInfoList;
    }

    public void setPowerWarningInfoList(List<ToggleInfo> powerWarningInfoList) {
        this.powerWarningInfoList = powerWarningInfoList;
    }

    /**
     * Accessor names keep the field's m prefix, giving getmAccId and setmAccId.
     */
    public String getmAccId() {
        return mAccId;
    }

    public void setmAccId(String mAccId) {
        this.mAccId = mAccId;
    }

    public String getmInviteCode() {
        return mInviteCode;
    }

    public void setmInviteCode(String mInviteCode) {
        this.mInviteCode = mInviteCode;
    }

    public String getmRoomId() {
        return mRoomId;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getxMinute() {
        return xMinute;
    }

    public void setxMinute(String xMinute) {
        this.xMinute = xMinute;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }
}
