/*
 * Holds a player's accid, nickname and head image as strings, with getters and setters only. Every
 * field is null until set, and nothing is checked.
 */
package com.jallazo.busniess.gamecircle.bean;

/**
 * A player shown in the quick-match tag cloud.
 */
public class GameCirclePlayer {

    private String accid;
    private String nickName;
    private String headImage;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
