/*
 * Serializable pair of a checked flag and a content string, held as plain get/set fields with no
 * parsing or validation.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class QAProblemInfo implements Serializable {

    private boolean checked;
    private String content;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
