/*
 * Serializable holder of three text values whose getters and setters store and return them
 * unchanged. Nothing here parses or checks them.
 */
package com.jallazo.busniess.intimatefriend.bean;


import java.io.Serializable;
import java.util.List;

/**
 * What an invitation costs (configCost), how many are left and the gift sent with it.
 */
public class IntimateFriendConfigBean implements Serializable {
    /**
     * Cost and count are kept as text, so callers must parse them and handle null or non-numeric
     * values.
     */
    private String configCost;
    private String remainingNum;
    private String giftId;

    public String getConfigCost() {
        return configCost;
    }

    public void setConfigCost(String configCost) {
        this.configCost = configCost;
    }

    public String getRemainingNum() {
        return remainingNum;
    }

    public void setRemainingNum(String remainingNum) {
        this.remainingNum = remainingNum;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
