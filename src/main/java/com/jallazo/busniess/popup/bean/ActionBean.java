package com.jallazo.busniess.popup.bean;

import com.jallazo.busniess.popup.callback.PopupResultCallback;

/**
 * One entry of a CommonPopup menu: its id, its text, whether it is the selected one, and an
 * optional listener of its own (told before the popup's listener).
 */
public class ActionBean {

    private String id;
    private String text;
    private boolean selected;
    private PopupResultCallback<ActionBean> clickListener;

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

    /** Named get/set so Kotlin callers see the property as {@code selected}. */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PopupResultCallback<ActionBean> getClickListener() {
        return clickListener;
    }

    public void setClickListener(PopupResultCallback<ActionBean> clickListener) {
        this.clickListener = clickListener;
    }
}
