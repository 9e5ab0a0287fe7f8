/*
 * Pairs a name with a boolean selected flag, which stays false until setSelected changes it.
 */
package com.jallazo.busniess.chatroom.bean;

public class ToggleInfo {
    private String name;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
