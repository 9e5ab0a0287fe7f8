/*
 * Holds the cover image address and room id of a minimized room; Serializable so Java
 * serialization can write it.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import java.io.Serializable;

public class MiniChatRoomBean implements Serializable {

    private String cover;
    private String roomId;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
