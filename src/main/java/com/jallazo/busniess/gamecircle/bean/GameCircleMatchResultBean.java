/*
 * Plain holder of a match result: the other user's accid, nickname and head image, a room id and a
 * match key. It has getters and setters only, and every field is null until set.
 */
package com.jallazo.busniess.gamecircle.bean;

/**
 * Result of a quick match: the matched user and where to meet.
 */
public class GameCircleMatchResultBean {

    private String accid;
    private String nickName;
    private String headImage;
    private String roomId;
    /**
     * Stored as an opaque string; nothing in this class reads or checks it.
     */
    private String matchKey;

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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }
}
