/*
 * Plain holder for a checked flag, a display text and an extra string; text starts as "", so
 * getText is non-null unless null is set.
 */
package com.jallazo.busniess.mine.bean;

public class ItemStateBean {
    private boolean checked;
    private String text = "";
    private String extra;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
