/*
 * A Serializable holder for one gift entry.
 */
package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * One gift on the brief gift wall: the gift and how many were received.
 */
public class GiftWallInfo implements Serializable {
    private String giftId;
    private String giftName;
    private String giftIcon;
    /**
     * The count is kept as a String, so any arithmetic needs parsing first.
     */
    private String num;
    /**
     * An int whose value meanings are not defined here.
     */
    private int lighted;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getLighted() {
        return lighted;
    }

    public void setLighted(int lighted) {
        this.lighted = lighted;
    }
}
