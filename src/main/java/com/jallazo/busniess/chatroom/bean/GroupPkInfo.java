/*
 * Holds the state of a group PK as plain values: the mode, a game icon, the number, icon and name
 * of the own and the other group, the round and the remaining seconds. Each field sits behind a
 * plain getter and setter with no parsing or checks.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class GroupPkInfo implements Serializable {

    /**
     * pkMode is an int that reads 0 until set; no mode values are defined here.
     */
    private int pkMode;
    private String gameIcon;
    /**
     * The group numbers are strings and nothing here parses them; compared as text, "10" sorts
     * before "9".
     */
    private String selfGroupNum;
    private String otherGroupNum;
    private String selfGroupIcon;
    private String selfGroupName;
    private String otherGroupIcon;
    private String otherGroupName;
    /**
     * round is text while remainSeconds is an int, and nothing here counts remainSeconds down; it
     * keeps whatever was last set.
     */
    private String round;
    private int remainSeconds;

    public int getPkMode() {
        return pkMode;
    }

    public void setPkMode(int pkMode) {
        this.pkMode = pkMode;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getSelfGroupNum() {
        return selfGroupNum;
    }

    public void setSelfGroupNum(String selfGroupNum) {
        this.selfGroupNum = selfGroupNum;
    }

    public String getOtherGroupNum() {
        return otherGroupNum;
    }

    public void setOtherGroupNum(String otherGroupNum) {
        this.otherGroupNum = otherGroupNum;
    }

    public String getSelfGroupIcon() {
        return selfGroupIcon;
    }

    public void setSelfGroupIcon(String selfGroupIcon) {
        this.selfGroupIcon = selfGroupIcon;
    }

    public String getSelfGroupName() {
        return selfGroupName;
    }

    public void setSelfGroupName(String selfGroupName) {
        this.selfGroupName = selfGroupName;
    }

    public String getOtherGroupIcon() {
        return otherGroupIcon;
    }

    public void setOtherGroupIcon(String otherGroupIcon) {
        this.otherGroupIcon = otherGroupIcon;
    }

    public String getOtherGroupName() {
        return otherGroupName;
    }

    public void setOtherGroupName(String otherGroupName) {
        this.otherGroupName = otherGroupName;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(int remainSeconds) {
        this.remainSeconds = remainSeconds;
    }
}
