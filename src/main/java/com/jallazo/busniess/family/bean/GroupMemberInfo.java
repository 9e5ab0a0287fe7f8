/*
 * Filled either by parse from a JSON object or through setters. checked is client state that parse
 * never sets. The pickers set it and read it back when the selection is confirmed.
 */
package com.jallazo.busniess.family.bean;

import org.json.JSONObject;

/**
 * A member of a family group as the member pickers show it; checked marks a picked one.
 */
public class GroupMemberInfo {

    private String accId;
    private String nickName;
    private String inviteCode;
    private String headImg;
    private String age;
    private String sex;
    /**
     * Not in the JSON. GroupMemberActivity sets it from the preselected ids and reads it in
     * confirm.
     */
    private boolean checked;
    /**
     * A string here, unlike the int role in FamilyMemberInfo.
     */
    private String role;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A null object gives an instance with every field null and checked false. Otherwise
     * org.json's optString turns a missing key into "". The JSON key "accid" is lowercase, while
     * the field is accId.
     */
    public static GroupMemberInfo parse(JSONObject object) {
        GroupMemberInfo info = new GroupMemberInfo();
        if (object != null) {
            info.accId = object.optString("accid");
            info.nickName = object.optString("nickName");
            info.inviteCode = object.optString("inviteCode");
            info.headImg = object.optString("headImg");
            info.age = object.optString("age");
            info.sex = object.optString("sex");
            info.role = object.optString("role");
        }
        return info;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
