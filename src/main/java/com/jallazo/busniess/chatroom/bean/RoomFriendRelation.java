/*
 * Serializable record linking two accounts by fromAccId and toAccId, with an int status and string
 * fields for a level, a type and two times, and no logic beyond getters and setters.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class RoomFriendRelation implements Serializable {

    private int status;
    private String highestLevel;
    private String cpType;
    /**
     * Times and the level are held as strings, so any parsing, comparison or ordering of them has
     * to happen in the caller.
     */
    private String buildTime;
    private String fromAccId;
    private String toAccId;
    private String relationTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHighestLevel() {
        return highestLevel;
    }

    public void setHighestLevel(String highestLevel) {
        this.highestLevel = highestLevel;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getFromAccId() {
        return fromAccId;
    }

    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public String getRelationTime() {
        return relationTime;
    }

    public void setRelationTime(String relationTime) {
        this.relationTime = relationTime;
    }
}
