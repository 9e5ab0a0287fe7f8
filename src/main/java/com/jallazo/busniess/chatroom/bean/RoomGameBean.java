/*
 * Serializable description of one room game, holding ids, a name, images, a URL and a jump type,
 * an int selected marker, an int start and end, a tag flag, and gift-pop, sub-type and room-type
 * strings, with every field set and read through its own accessor and no method that interprets
 * the values.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class RoomGameBean implements Serializable {

    /**
     * An int rather than a boolean, so callers compare it against their own values for the
     * selected state; it defaults to 0.
     */
    private int selected;
    private String jumpType;
    private String gameId;
    private String name;
    private String icon;
    private String cover;
    private String url;
    /**
     * startTime and endTime are independent ints; this class does not relate them to each other or
     * to a clock, and both default to 0.
     */
    private int startTime;
    private int endTime;
    /**
     * Defaults to false until setNeedShowTag(true) is called.
     */
    private boolean needShowTag;
    private String giftPop;
    private String giftPopType;
    private String subType;
    private String roomTypeId;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isNeedShowTag() {
        return needShowTag;
    }

    public void setNeedShowTag(boolean needShowTag) {
        this.needShowTag = needShowTag;
    }

    public String getGiftPop() {
        return giftPop;
    }

    public void setGiftPop(String giftPop) {
        this.giftPop = giftPop;
    }

    public String getGiftPopType() {
        return giftPopType;
    }

    public void setGiftPopType(String giftPopType) {
        this.giftPopType = giftPopType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }
}
