/*
 * Adds group fields to ChatInfo but keeps the group id in ChatInfo's own id, reached through
 * getGroupId and setGroupId. CustomChatLayout treats any GroupInfo as a group chat whatever its
 * type. It reads groupType to choose the manager: "2" selects SuperGroupChatManager, and any other
 * value, null included, selects GroupChatManager.
 */
package com.jallazo.busniess.im.group;

import com.jallazo.busniess.im.layout.base.ChatInfo;

import java.io.Serializable;

/**
 * A group chat (family "1", small group "2"...): ChatInfo of type 2 with the group's name, type, H5 link and members.
 */
public class GroupInfo extends ChatInfo implements Serializable {
    private String groupName;
    /**
     * Also read by CustomChatLayout.setChatInfo; it takes the place of the layout's own groupType
     * from setFamilyInfo.
     */
    private String groupType;
    private String jumpUrl;
    private java.util.List<GroupMemberInfo> memberDetails;
    private String notice;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public java.util.List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(java.util.List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Alias of ChatInfo's id, so setId and setGroupId overwrite each other.
     */
    public String getGroupId() {
        return getId();
    }

    public void setGroupId(String groupId) {
        setId(groupId);
    }
}
