package com.jallazo.busniess.intimatefriend.bean;


import java.io.Serializable;
import java.util.List;

/**
 * The circle page of a user (INTIMATE_FRIEND_MAIN): its seats, the intimacy value below which a friend is flagged, and how many applications and visits are new.
 */
public class IntimateFriendMainBean implements Serializable {
    private List<IntimateFriendBean> friends;
    private int valueThreshold;
    private int applyNum;
    private int visitNum;

    public List<IntimateFriendBean> getFriends() {
        return friends;
    }

    public void setFriends(List<IntimateFriendBean> friends) {
        this.friends = friends;
    }

    public int getValueThreshold() {
        return valueThreshold;
    }

    public void setValueThreshold(int valueThreshold) {
        this.valueThreshold = valueThreshold;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }
}
