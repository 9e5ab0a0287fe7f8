/*
 * Plain holder of the owner's profile, with getters and setters and no logic. Every field is a
 * string and stays null until set.
 */
package com.jallazo.busniess.family.bean;

/**
 * Owner (tribe leader) of a small group.
 */
public class SmallGroupOwnerInfo {

    /**
     * Lowercase accid, as in FamilyMemberInfo, but unlike accId in GroupMemberInfo.
     */
    private String accid;
    private String age;
    /**
     * headImage here, whereas FamilyMemberInfo and GroupMemberInfo use headImg. Mapping code must
     * use the matching name.
     */
    private String headImage;
    private String inviteCode;
    private String nickName;
    private String sex;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
