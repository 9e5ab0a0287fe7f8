/*
 * Holds the quick-match config that the match entry loads before it opens the match dialog. Prices
 * stay strings exactly as the server sends them. freeCnt defaults to 0 when absent, and headList
 * is null until set.
 */
package com.jallazo.busniess.main.bean;


import java.io.Serializable;
import java.util.List;

/**
 * Quick-match config: the gift the match costs, its prices, free matches left and avatars to show while waiting.
 */
public class TempMatchConfigBean implements Serializable {
    private String giftIcon;
    private String giftId;
    private String giftName;
    /**
     * Both prices are text and not numbers, so any comparison between price and newUserPrice needs
     * parsing by the caller.
     */
    private String price;
    private String newUserPrice;
    private int freeCnt;
    /**
     * The getter returns the stored list itself, not a copy.
     */
    private List<String> headList;

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNewUserPrice() {
        return newUserPrice;
    }

    public void setNewUserPrice(String newUserPrice) {
        this.newUserPrice = newUserPrice;
    }

    public int getFreeCnt() {
        return freeCnt;
    }

    public void setFreeCnt(int freeCnt) {
        this.freeCnt = freeCnt;
    }

    public List<String> getHeadList() {
        return headList;
    }

    public void setHeadList(List<String> headList) {
        this.headList = headList;
    }
}
