/*
 * Holds the data of one conversation list row as a plain bean: who the row is for (id and the SDK
 * conversation id), what it shows (title, icon list, group flag and type), and its counters and
 * order state (unread count, pin flag, last message time). The last message and the peer's SDK
 * profile are transient, so Java serialization drops them and a deserialized copy returns null for
 * both. Callers fill it through setters and read it back through getters; nothing is checked or
 * derived here.
 */
package com.jallazo.busniess.im.conversation.bean;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the conversation list: id is the peer's IM id (invite code) or the group id,
 * conversationId the SDK's "c2c_"/"group_" id.
 */
public class ConversationInfo implements Serializable {

    private String id;
    private String conversationId;
    private String title;
    /**
     * Elements are plain Objects; the row holder turns the first one into a string with
     * String.valueOf, so any element with a usable toString works.
     */
    private List<Object> iconUrlList;
    private boolean group;
    private String groupType;
    /**
     * The row shows "99+" above 99 and hides the badge at 0 or below; a tap on the row sets this
     * to 0.
     */
    private int unRead;
    private boolean top;
    private long lastMessageTime;
    private transient ChatMessage lastMessage;
    private transient V2TIMUserFullInfo userProfile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The invite code of a one-to-one peer (its IM id).
     */
    public String getInviteCode() {
        // Returns the same field as getId, so for a group row it yields the group id.
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(V2TIMUserFullInfo userProfile) {
        this.userProfile = userProfile;
    }
}
