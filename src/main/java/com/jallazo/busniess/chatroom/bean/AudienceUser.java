/*
 * Holds one audience member as plain state: identity strings, a PropSkill, three props of the
 * PropHeadFrame type, family id, role, sex, age, mikeNo and fValue. Each sits behind a getter and
 * setter with no checks, and nothing here parses or derives a value.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropSkill;
import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so the PropSkill and PropHeadFrame objects
 * held here must themselves be serializable for an instance to serialize.
 */
public class AudienceUser implements Serializable {

    private String accid;
    private String inviteCode;
    private String headImg;
    private String nickName;
    private PropSkill propSkill;
    private PropHeadFrame propHeadFrame;
    /**
     * propSeat and propJoin share the PropHeadFrame type with propHeadFrame, but the three are
     * separate slots: setting one never changes the others.
     */
    private PropHeadFrame propSeat;
    private PropHeadFrame propJoin;
    private String familyId;
    private String role;
    /**
     * sex and age are stored as strings, so nothing here checks their format or range.
     */
    private String sex;
    private String age;
    /**
     * mikeNo is a primitive int that reads 0 until set, so 0 cannot be told apart from an unset
     * value.
     */
    private int mikeNo;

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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public PropSkill getPropSkill() {
        return propSkill;
    }

    public void setPropSkill(PropSkill propSkill) {
        this.propSkill = propSkill;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public PropHeadFrame getPropSeat() {
        return propSeat;
    }

    public void setPropSeat(PropHeadFrame propSeat) {
        this.propSeat = propSeat;
    }

    public PropHeadFrame getPropJoin() {
        return propJoin;
    }

    public void setPropJoin(PropHeadFrame propJoin) {
        this.propJoin = propJoin;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getMikeNo() {
        return mikeNo;
    }

    public void setMikeNo(int mikeNo) {
        this.mikeNo = mikeNo;
    }

    /**
     * Declared apart from the other fields; its accessors keep the lowercase f, as getfValue and
     * setfValue, so code that looks them up by name must use that spelling.
     */
    private String fValue;

    public String getfValue() {
        return fValue;
    }

    public void setfValue(String fValue) {
        this.fValue = fValue;
    }
}
