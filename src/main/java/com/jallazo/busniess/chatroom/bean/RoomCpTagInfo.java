/*
 * Serializable tag record of a name, an int tag code and a small-image URL string, exposed only
 * through getters and setters and never parsed here.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class RoomCpTagInfo implements Serializable {

    private String name;
    private int tagCode;
    private String drawableSmallUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTagCode() {
        return tagCode;
    }

    public void setTagCode(int tagCode) {
        this.tagCode = tagCode;
    }

    public String getDrawableSmallUrl() {
        return drawableSmallUrl;
    }

    public void setDrawableSmallUrl(String drawableSmallUrl) {
        this.drawableSmallUrl = drawableSmallUrl;
    }
}
