package com.jallazo.busniess.family.bean;

/**
 * Where a user is now (Find Ta): the room, its cover and name, whether it may be entered, and the toast to show otherwise.
 */
public class FindTaInfo {

    private String roomId;
    private String roomCover;
    private String roomName;
    private boolean canJump;
    private String toast;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isCanJump() {
        return canJump;
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
