/*
 * Holds one gift's upgrade progress: its id, the current, next and maximum levels, and the current
 * and needed counts. It only stores values, with no parsing or checks, so each field stays 0 or
 * null until its setter is called.
 */
package com.jallazo.busniess.gift.upgrade.bean;

public class UpgradeLevelInfo {

    private String giftId;
    private int nowNum;
    private int maxLevel;
    private int nowLevel;
    private int nextLevel;
    private int needNum;

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getNowLevel() {
        return nowLevel;
    }

    public void setNowLevel(int nowLevel) {
        this.nowLevel = nowLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getNowNum() {
        return nowNum;
    }

    public void setNowNum(int nowNum) {
        this.nowNum = nowNum;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }
}
