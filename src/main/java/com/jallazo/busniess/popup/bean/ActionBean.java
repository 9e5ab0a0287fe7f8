package com.jallazo.busniess.popup.bean;

/**
 * One entry of a CommonPopup menu: its id, its text and whether it is the selected one.
 */
public class ActionBean {

    private String id;
    private String text;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
