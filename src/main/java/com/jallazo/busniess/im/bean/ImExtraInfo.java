/*
 * Holds one selectable entry with a title, a subtitle and a selected flag that starts false;
 * unlike the other beans here, it is not Serializable.
 */
package com.jallazo.busniess.im.bean;

public class ImExtraInfo {

    private boolean selected;
    private String subtitle;
    private String title;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
