/*
 * Serializable holder of one inviting user's identity and profile: seven text fields with plain
 * getters and setters. Values are stored and returned as given, so nothing is trimmed, parsed or
 * checked here.
 */
package com.jallazo.busniess.intimatefriend.bean;


import java.io.Serializable;
import java.util.List;

/**
 * A user who invited the signed-in user into their circle.
 */
public class IntimateFriendInviteBean implements Serializable {
    /**
     * id and accid are separate fields and nothing here ties them, so code that matches users must
     * pick the one it means.
     */
    private String id;
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    /**
     * Age and sex are text, so a caller that compares or counts must parse them and allow for
     * null.
     */
    private String age;
    private String sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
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
}
