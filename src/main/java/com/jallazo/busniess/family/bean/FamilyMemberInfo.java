/*
 * Holder of one member's profile, role and family or small group data, with getters and setters
 * and no checks. By implementing SuspensionItem, a list of these can be grouped by
 * SortSuspensionItemDecoration under roleName headers. isShowSuspension is always true, so only an
 * empty roleName or the order of the list decides where a header appears.
 */
package com.jallazo.busniess.family.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.busniess.family.SuspensionItem;


/**
 * A family (or small group) member: profile, role (1 = leader) and its display name, CP level, head frame, and the member's family / small group.
 */
public class FamilyMemberInfo implements SuspensionItem {

    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    private String age;
    private String sex;
    /**
     * Held as an int. CpLevelUtils treats 1 and up as a valid level, and 0 or less as unknown,
     * giving "" and the default tag.
     */
    private int cpLevel;
    private String cpOtherHeadImg;
    private String host;
    private String smallGroupName;
    /**
     * The numeric role and roleName are stored apart. Grouping reads roleName only, so it does not
     * look at this field.
     */
    private int role;
    /**
     * Used as the header text. Two members with the same role but different roleName text end up
     * under different headers.
     */
    private String roleName;
    /**
     * Snake_case name, unlike the other fields, with getter and setter named to match.
     */
    private int position_type;
    private String date;
    /**
     * Returned by getItemId, documented below.
     */
    private String itemId;
    /**
     * Family group id and smallGroupId are separate fields. A member can carry both together with
     * smallGroupMember.
     */
    private String familyGroupId;
    private String familyName;
    private String smallGroupId;
    private boolean smallGroupMember;
    /**
     * Head frame prop, stored by reference and null when absent.
     */
    private PropHeadFrame propHeadFrame;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    public String getCpOtherHeadImg() {
        return cpOtherHeadImg;
    }

    public void setCpOtherHeadImg(String cpOtherHeadImg) {
        this.cpOtherHeadImg = cpOtherHeadImg;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSmallGroupName() {
        return smallGroupName;
    }

    public void setSmallGroupName(String smallGroupName) {
        this.smallGroupName = smallGroupName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPosition_type() {
        return position_type;
    }

    public void setPosition_type(int position_type) {
        this.position_type = position_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public boolean isSmallGroupMember() {
        return smallGroupMember;
    }

    public void setSmallGroupMember(boolean smallGroupMember) {
        this.smallGroupMember = smallGroupMember;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    /** Id of the member's pending request (leave requests). */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /** Members are grouped under their role name. */
    @Override
    public boolean isShowSuspension() {
        // Every member may start a group. SortSuspensionItemDecoration still skips the header when
        // roleName is empty, or when it equals the previous row's.
        return true;
    }

    @Override
    public String getSuspensionTag() {
        // Headers are drawn where the tag changes between neighbours. For example, Leader, Member,
        // Leader shows three headers, so the list is expected to be ordered by roleName.
        return roleName;
    }
}
