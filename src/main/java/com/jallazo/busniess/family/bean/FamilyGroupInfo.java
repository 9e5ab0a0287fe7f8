/*
 * Serializable description of one group, either a family's main group or one of its small groups,
 * with ids, names, cover, notice, level, weekly rank, head frame, owner info and a self flag.
 * groupType holds a string code that the two constants name, and familyGroupId with
 * familyGroupName tie a small group back to its parent family. Only getters and setters follow,
 * each storing or returning the field unchanged.
 */
package com.jallazo.busniess.family.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;

import java.io.Serializable;

public class FamilyGroupInfo implements Serializable {

    /**
     * groupType is a String, so test it with GROUP_TYPE_FAMILY.equals(getGroupType()) rather than
     * ==. A null or any value other than these two codes matches neither constant.
     */
    public static final String GROUP_TYPE_FAMILY = "1";
    public static final String GROUP_TYPE_SMALL_GROUP = "2";

    private String groupId; //群id
    private String familyGroupName; //所属家族的名字
    private String familyGroupId;//所属家族的id

    private String groupName; //群的名字/小群的名字

    private String groupCover;

    private String groupNotice; //群公告
    private String groupType; //1：家族群  2：小群

    /**
     * Stored as given and not computed from any member list.
     */
    private int memberCount;

    private String groupLevelUrl;

    /**
     * groupLevel and groupLevelUrl are set separately, and no code here derives one from the
     * other.
     */
    private int groupLevel;

    private int groupWeekRank;//周排行

    private PropHeadFrame groupHeadFrame;

    private SmallGroupOwnerInfo smallGroupOwnerInfo;

    /**
     * The field is named isSelfGroup but the accessors are isSelfGroup()/setSelfGroup(), so
     * bean-property mapping calls it selfGroup while field-based mapping uses isSelfGroup.
     */
    private boolean isSelfGroup;

    public boolean isSelfGroup() {
        return isSelfGroup;
    }

    public void setSelfGroup(boolean selfGroup) {
        isSelfGroup = selfGroup;
    }

    public PropHeadFrame getGroupHeadFrame() {
        return groupHeadFrame;
    }

    public void setGroupHeadFrame(PropHeadFrame groupHeadFrame) {
        this.groupHeadFrame = groupHeadFrame;
    }

    public int getGroupWeekRank() {
        return groupWeekRank;
    }

    public void setGroupWeekRank(int groupWeekRank) {
        this.groupWeekRank = groupWeekRank;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getGroupLevelUrl() {
        return groupLevelUrl;
    }

    public void setGroupLevelUrl(String groupLevelUrl) {
        this.groupLevelUrl = groupLevelUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFamilyGroupName() {
        return familyGroupName;
    }

    public void setFamilyGroupName(String familyGroupName) {
        this.familyGroupName = familyGroupName;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public void setGroupCover(String groupCover) {
        this.groupCover = groupCover;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public SmallGroupOwnerInfo getSmallGroupOwnerInfo() {
        return smallGroupOwnerInfo;
    }

    public void setSmallGroupOwnerInfo(SmallGroupOwnerInfo smallGroupOwnerInfo) {
        this.smallGroupOwnerInfo = smallGroupOwnerInfo;
    }
}
