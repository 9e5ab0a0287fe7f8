/*
 * Holds prompt data for a room: title, icon, summary, description, link, a count and a visibility
 * flag, each set on its own. icon and summary have setters only, so they cannot be read back
 * through this class; count and visible start at 0 and false.
 */
package com.jallazo.busniess.chatroom.bean;

public class RoomPromptInfo {
    private String title;
    private String icon;
    private String summary;
    private int count;
    private boolean visible;
    private String desc;
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
