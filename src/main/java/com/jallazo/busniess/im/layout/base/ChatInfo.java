/*
 * Plain serializable bean whose get/set pairs have no checks. CustomChatLayout reads it when a
 * chat opens: type chooses the manager and chatName sets the title. It reads it again on each
 * send, where id, accId, gender and roomId fill the send parameters that the message's ext JSON
 * leaves empty. GroupInfo extends it and keeps its group id in id.
 */
package com.jallazo.busniess.im.layout.base;

import java.io.Serializable;

/**
 * Serializable chat descriptor passed in the intent extra "chatInfo": type 1 one-to-one (id = the peer's invite code, which is its IM user id; accId = its account id), type 2 group (id = the group id).
 */
public class ChatInfo implements Serializable {
    /**
     * In CustomChatLayout, 2 (or a GroupInfo) opens a group manager; every other value opens the
     * single-chat manager.
     */
    private int type;
    private String id;
    /**
     * The toAccId sent when the message's ext JSON has no "toAccid".
     */
    private String accId;
    private String chatName;
    private String headUrl;
    /**
     * The default otherSex sent when the ext JSON lacks "otherSex".
     */
    private int gender;
    /**
     * The roomId sent when the ext JSON's "roomId" is empty.
     */
    private String roomId;
    private String enterSource;
    private boolean enterAudioRoom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public boolean isEnterAudioRoom() {
        return enterAudioRoom;
    }

    public void setEnterAudioRoom(boolean enterAudioRoom) {
        this.enterAudioRoom = enterAudioRoom;
    }
}
