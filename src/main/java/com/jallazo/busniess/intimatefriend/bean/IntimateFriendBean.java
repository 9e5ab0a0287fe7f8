/*
 * A plain data holder for one seat, with one getter and one setter per field and no logic of its
 * own. IntimateFriendActivity fills its seat grid with these in the order the server sends them,
 * and a tap on a seat opens the profile of that seat's accid.
 */
package com.jallazo.busniess.intimatefriend.bean;


import java.io.Serializable;
import java.util.List;

/**
 * One seat of the intimate-friends circle: the friend (empty accid = a free seat), the relation and its level, the intimacy value, and lock 1 when the owner hides it.
 */
public class IntimateFriendBean implements Serializable {
    /**
     * Empty or null on a free seat, and a tap on such a seat opens nothing.
     */
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private int level;
    private String relationName;
    /**
     * The intimacy value of this relation.
     */
    private int value;
    /**
     * Stored as an int code rather than a boolean; the class comment describes only the value 1.
     */
    private int lock;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }
}
