package com.jallazo.busniess.playmate_calling.bean;

import java.io.Serializable;

/**
 * One rating label offered after a call: its code (sent to STAR_RATING) and its text.
 */
public class ChatEvaluateItem implements Serializable {
    private String code;
    private String name;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
