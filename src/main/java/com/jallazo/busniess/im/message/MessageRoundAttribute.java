package com.jallazo.busniess.im.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

/**
 * What the conversation's last message says about the next one: its type and server mId, the
 * reply type it asked for, and the type the next own message is sent with.
 */
public class MessageRoundAttribute implements Serializable {

    private transient V2TIMMessage lastMessage;
    private int lastMessageType;
    private int replyLastMessageType;
    private int sendMessageType;
    private String lastV2Mid = "";

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public int getReplyLastMessageType() {
        return replyLastMessageType;
    }

    public void setReplyLastMessageType(int replyLastMessageType) {
        this.replyLastMessageType = replyLastMessageType;
    }

    public int getSendMessageType() {
        return sendMessageType;
    }

    public void setSendMessageType(int sendMessageType) {
        this.sendMessageType = sendMessageType;
    }

    public String getLastV2Mid() {
        return lastV2Mid;
    }

    public void setLastV2Mid(String lastV2Mid) {
        this.lastV2Mid = lastV2Mid;
    }
}
