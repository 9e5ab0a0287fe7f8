/*
 * A Serializable holder for the basic fields of a user.
 */
package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * A user as popups and invites show them: accid, invite code (the chat id), nickname and avatar.
 */
public class UserInfoBean implements Serializable {
    /**
     * Note the spelling accId here, which differs from accid in SearchUserAndRoomBean.
     */
    private String accId;
    private String inviteCode;
    private String nickName;
    private String headImg;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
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
}
