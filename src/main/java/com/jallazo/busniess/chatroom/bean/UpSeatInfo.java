/*
 * Serializable record of a mike id, a toast flag, a source, a wheat-type string, another account
 * id and an int mike type, passed through plain accessors.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class UpSeatInfo implements Serializable {

    /**
     * mikeId is a String while mikeType is an int; the class keeps the two independent and
     * validates neither.
     */
    private String mikeId;
    /**
     * Defaults to false until setNeedToast(true) is called.
     */
    private boolean needToast;
    private String source;
    private String wheatType;
    private String otherAccid;
    private int mikeType;

    public String getMikeId() {
        return mikeId;
    }

    public void setMikeId(String mikeId) {
        this.mikeId = mikeId;
    }

    public boolean isNeedToast() {
        return needToast;
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWheatType() {
        return wheatType;
    }

    public void setWheatType(String wheatType) {
        this.wheatType = wheatType;
    }

    public String getOtherAccid() {
        return otherAccid;
    }

    public void setOtherAccid(String otherAccid) {
        this.otherAccid = otherAccid;
    }

    public int getMikeType() {
        return mikeType;
    }

    public void setMikeType(int mikeType) {
        this.mikeType = mikeType;
    }
}
