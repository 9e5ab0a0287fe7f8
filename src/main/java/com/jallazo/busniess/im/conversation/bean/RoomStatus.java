/*
 * Room presence for one user, matched by invite code. The raw inRoom string has only a setter and
 * is read through isInRoom.
 */
package com.jallazo.busniess.im.conversation.bean;

import android.text.TextUtils;

public class RoomStatus {
    private String inRoom;
    private String inviteCode;
    private String roomId;

    public void setInRoom(String inRoom) {
        this.inRoom = inRoom;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isInRoom() {
        // True only for the exact string "1", so null, empty or "0" all mean not in a room.
        return TextUtils.equals("1", inRoom);
    }
}
