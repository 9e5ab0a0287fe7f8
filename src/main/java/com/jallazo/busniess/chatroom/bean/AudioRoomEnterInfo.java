/*
 * Carries the inputs for entering an audio room: the room id, a password flag and password, entry
 * source and sub-source, invite and dispatch batch ids, a family-owner flag, optional game info
 * and a target user's invite code, nickname and accid. Every field is a plain getter and setter
 * pair with no validation.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class AudioRoomEnterInfo implements Serializable {

    private String id;
    /**
     * checkPassword and roomPassword are set independently; nothing here ties the flag to the
     * presence of a password.
     */
    private boolean checkPassword;
    /**
     * Both source codes are ints that read 0 when never set, so 0 also stands for unset.
     */
    private int enterSource;
    private String inviteCode;
    private String dispatchBatchId;
    private int subEnterSource;
    private String roomPassword;
    private boolean familyOwner;
    /**
     * The three target fields describe a second user and are kept apart from inviteCode above,
     * which is set on its own.
     */
    private String targetInviteCode;
    /**
     * The setter stores the given RoomGameBean reference as is; it stays null unless set, and
     * serializing this object serializes it too.
     */
    private RoomGameBean roomGameInfo;
    private String targetNickName;
    private String targetAccId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCheckPassword() {
        return checkPassword;
    }

    public void setCheckPassword(boolean checkPassword) {
        this.checkPassword = checkPassword;
    }

    public int getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(int enterSource) {
        this.enterSource = enterSource;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public int getSubEnterSource() {
        return subEnterSource;
    }

    public void setSubEnterSource(int subEnterSource) {
        this.subEnterSource = subEnterSource;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public boolean isFamilyOwner() {
        return familyOwner;
    }

    public void setFamilyOwner(boolean familyOwner) {
        this.familyOwner = familyOwner;
    }

    public String getTargetInviteCode() {
        return targetInviteCode;
    }

    public void setTargetInviteCode(String targetInviteCode) {
        this.targetInviteCode = targetInviteCode;
    }

    public RoomGameBean getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setRoomGameInfo(RoomGameBean roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public String getTargetAccId() {
        return targetAccId;
    }

    public void setTargetAccId(String targetAccId) {
        this.targetAccId = targetAccId;
    }
}
