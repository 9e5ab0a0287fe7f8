/*
 * Holds a label's text, hint and url as plain mutable strings; all three start null, and nothing
 * here checks that url is well formed.
 */
package com.jallazo.busniess.chatroom.bean;

public class RoomLabelInfo {
    private String text;
    private String hint;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
