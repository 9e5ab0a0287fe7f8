/*
 * Read-only serializable record of one visitor. It has getters but no setters or constructor
 * arguments, so within this class its fields keep Java defaults (null, 0) unless something sets
 * them reflectively.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

/**
 * A visitor of the circle page: who, how often (vNum) and when last.
 */
public class IntimateFriendVisitBean implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private String age;
    private String sex;
    private int vNum;
    private long updateTime;

    public String getAccid() {
        return accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    /**
     * getvNum keeps the field's lowercase v. Renaming it to getVNum changes the property name that
     * name-based bean mapping derives from the getter.
     */
    public int getvNum() {
        return vNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
