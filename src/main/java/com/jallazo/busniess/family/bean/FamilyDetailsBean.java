/*
 * Serializable data holder for a family's view: member and small-group counts, the small-group
 * list, the current user's small group and role, and the member list. It has no logic. Each getter
 * returns its field as stored, and each setter keeps the reference it is given, so lists are
 * shared with the caller rather than copied.
 */
package com.jallazo.busniess.family.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyDetailsBean implements Serializable {

    /**
     * Kept apart from familyMemberList, and nothing here keeps the two in step, so whoever fills
     * the bean must set both.
     */
    private int familyMemberNum;//入群用户数

    /**
     * Not derived from groupList.size(); the count and the list are set independently.
     */
    private int smallGroupNum;//小群数量

    private List<FamilyGroupInfo> groupList;//小群列表

    /**
     * The setters do not clear smallGroupId or smallGroupName when this is set to false.
     */
    private boolean inSmallGroup;

    private String smallGroupId;

    private String smallGroupName;

    private int memberRole;

    private List<FamilyMemberInfo> familyMemberList;

    public String getSmallGroupName() {
        return smallGroupName;
    }

    public void setSmallGroupName(String smallGroupName) {
        this.smallGroupName = smallGroupName;
    }

    public int getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public List<FamilyMemberInfo> getFamilyMemberList() {
        return familyMemberList;
    }

    public void setFamilyMemberList(List<FamilyMemberInfo> familyMemberList) {
        this.familyMemberList = familyMemberList;
    }

    public int getFamilyMemberNum() {
        return familyMemberNum;
    }

    public void setFamilyMemberNum(int familyMemberNum) {
        this.familyMemberNum = familyMemberNum;
    }

    public int getSmallGroupNum() {
        return smallGroupNum;
    }

    public void setSmallGroupNum(int smallGroupNum) {
        this.smallGroupNum = smallGroupNum;
    }

    private FamilyGroupInfo familyGroupInfo;

    public FamilyGroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public void setFamilyGroupInfo(FamilyGroupInfo familyGroupInfo) {
        this.familyGroupInfo = familyGroupInfo;
    }

    public List<FamilyGroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FamilyGroupInfo> groupList) {
        this.groupList = groupList;
    }

    public boolean isInSmallGroup() {
        return inSmallGroup;
    }

    public void setInSmallGroup(boolean inSmallGroup) {
        this.inSmallGroup = inSmallGroup;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }
}
