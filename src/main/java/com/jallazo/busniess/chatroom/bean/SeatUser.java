/*
 * Serializable profile of one seat occupant: account id, invite code, nickname, head image, role,
 * age and sex as strings, plus a PropSoundWave object, all behind plain accessors with no defaults
 * beyond Java's null.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropSoundWave;
import java.io.Serializable;

public class SeatUser implements Serializable {

    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    private String userRole;
    /**
     * age is a String, so callers must parse it, and handle null or non-numeric text, before any
     * numeric comparison.
     */
    private String age;
    private String sex;
    /**
     * Held by reference, since getPropSoundWave returns the stored object itself, so changes made
     * to that object show through this SeatUser.
     */
    private PropSoundWave propSoundWave;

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

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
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

    public PropSoundWave getPropSoundWave() {
        return propSoundWave;
    }

    public void setPropSoundWave(PropSoundWave propSoundWave) {
        this.propSoundWave = propSoundWave;
    }
}
