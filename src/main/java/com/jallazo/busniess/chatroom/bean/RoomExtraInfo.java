/*
 * Carries extra presentation data for a room keyed by roomId: title, subtitle, cover, logo, banner
 * and tag strings with plain accessors. banner and tag have setters only, so once set they cannot
 * be read back through this class.
 */
package com.jallazo.busniess.chatroom.bean;

public class RoomExtraInfo {
    /**
     * Nothing ties roomId to the other fields, and a fresh instance has every field null.
     */
    private String roomId;
    private String title;
    private String cover;
    private String logo;
    private String banner;
    private String tag;
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
