/*
 * A plain data holder for one join application, with one getter and one setter per field and no
 * logic. When the owner agrees or refuses, IntimateFriendActivity sends the id as applyId and the
 * accid as targetAccid, and a tap on the row uses the accid to open the applicant's profile.
 */
package com.jallazo.busniess.intimatefriend.bean;


import java.io.Serializable;
import java.util.List;

/**
 * An application to join the circle; status 1 waiting, 2 agreed, 3 refused, 4 expired.
 */
public class IntimateFriendApplyBean implements Serializable {
    /**
     * Identifies the application to the server when the owner handles it.
     */
    private String id;
    /**
     * The applicant; when it is empty, tapping the row opens no profile.
     */
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private long createTime;
    /**
     * Holds one of the codes listed on the class.
     */
    private int status;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
