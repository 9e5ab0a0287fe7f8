/*
 * Holds one account's login and profile data as private fields, each with a getter and setter that
 * store or return the value unchanged; only isVerified, getUserId and the String overload of
 * setPunishmentTitle derive anything. Because the class is Serializable, writing it also writes
 * everything its fields refer to, so the LoginInfo values in thirdInfo and every Prop*, CpSpace
 * and WealthLevelModel object must be serializable too, or writing fails with
 * NotSerializableException. No serialVersionUID is declared, so the JVM computes one from the
 * class shape, and adding, removing or retyping a field makes copies written earlier fail to read.
 */
package com.jallazo.business.app.account.bean;

import java.util.Map;
import java.io.Serializable;

public class AccountInfo implements Serializable {

    /**
     * Kept exactly as set, whatever Map implementation that is; getThirdInfo returns this same
     * map, so a caller that edits it edits this account, and a null map stays null.
     */
    private Map<Integer,LoginInfo> thirdInfo;
    /**
     * Reads 0 after the no-arg constructor until setLoginType runs; the two-argument constructor
     * is the only other place it is set.
     */
    private int loginType;
    private String loginToken;
    /**
     * Like every String field here, tsid starts null, and nothing replaces null with an empty
     * string, so readers of any text field must allow for null.
     */
    private String tsid;
    private String inviteCode;
    private String accid;
    private String mid;
    private String mobile;
    private String juvenile_status;
    private String registerTime;
    private String san_lian_jump_time;
    private String other_invitecode;
    /**
     * Primitive booleans start false and cannot mark a value as unknown; isHaveInvited and the
     * other is-getters return false both for an explicit false and for a field never set.
     */
    private boolean haveInvited;
    private String new_user_status;
    private String popover_style;
    private String sex;
    private String nickName;
    private String birthDay;
    private String headImg;
    private String place;
    private String peerlevel;
    private String superRGrade;
    private String beautnum;
    private String avatarReview;
    private String avatarStatus;
    private String nicknameStatus;
    private String nicknameReview;
    /**
     * Held as text; isVerified compares it with exactly "1".
     */
    private String verifiedStatus;
    private boolean newSister;
    private boolean hasCp;
    private String cpTag;
    private String cpNick;
    private String cpLevel;
    private String cpOtherAccId;
    private String cpOtherHeadImg;
    private boolean cpWhiteList;
    private String userType;
    private String superAdmin;
    /**
     * The Prop*, CpSpace and WealthLevelModel fields hold object references: getters return the
     * same object and setters store the one passed, with no copy.
     */
    private PropHeadFrame propHeadFrame;
    private PropBubbleFrame propBubbleFrame;
    private boolean onLine;
    private String freeStage;
    private PropTitle propTitle;
    private PropNamePendant propNamePendant;
    private PropSkill propSkill;
    /**
     * Same type as propTitle but a separate field; neither field's setter touches the other, and
     * the String overload of setPunishmentTitle also writes only this one.
     */
    private PropTitle punishmentTitle;
    private boolean cuteSisterTag;
    /**
     * Defaults to 0; setFamilyRole accepts any int without a range check.
     */
    private int familyRole;
    private CpSpace cpSpace;
    private String manHeadImg;
    private String woman_headimg;
    private WealthLevelModel wealthLevelModel;
    private String signature;
    private String flag;
    private String mikeMode;
    private String dispatchPopupSwitch;
    private String uploadStatus;
    private String accessToken;
    private String statusFlag;
    private String status;
    private String innerAuth;
    private String dynamicFilterFlag;
    private String cpType;
    private String userKey;
    private boolean vip;
    private boolean official;
    private boolean cpFlag;

    /**
     * Leaves references null, booleans false and both int fields 0. Java deserialization does not
     * run this constructor: an AccountInfo read back from a stream gets its fields from the
     * stream.
     */
    public AccountInfo() {
    }

    /** thirdInfo: the third-party login records keyed by platform; loginType: how this login was made. */
    public AccountInfo(Map<Integer, LoginInfo> thirdInfo, int loginType) {
        this.thirdInfo = thirdInfo;
        this.loginType = loginType;
    }

    /** Real-name verification passed (verifiedStatus "1"). */
    public boolean isVerified() {
        // Calling equals on the constant makes a null verifiedStatus give false instead of
        // throwing; "0", "2" or " 1" give false as well, so only the exact text "1" counts.
        return "1".equals(verifiedStatus);
    }

    /** The user's id in IM and the API: the invite code. */
    public String getUserId() {
        // There is no separate user id field: setInviteCode changes what this returns, and it is
        // null until an invite code is set.
        return inviteCode;
    }

    public Map<Integer,LoginInfo> getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(Map<Integer,LoginInfo> thirdInfo) {
        // Replaces the whole map reference; entries are not merged into the old map.
        this.thirdInfo = thirdInfo;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getTsid() {
        return tsid;
    }

    public void setTsid(String tsid) {
        this.tsid = tsid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJuvenile_status() {
        return juvenile_status;
    }

    public void setJuvenile_status(String juvenile_status) {
        this.juvenile_status = juvenile_status;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    /**
     * Stored as the text given; no date parsing or format check happens here, so registerTime,
     * birthDay and san_lian_jump_time keep whatever format callers pass.
     */
    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getSan_lian_jump_time() {
        return san_lian_jump_time;
    }

    public void setSan_lian_jump_time(String san_lian_jump_time) {
        this.san_lian_jump_time = san_lian_jump_time;
    }

    public String getOther_invitecode() {
        return other_invitecode;
    }

    public void setOther_invitecode(String other_invitecode) {
        this.other_invitecode = other_invitecode;
    }

    /**
     * Under JavaBeans naming this is-getter and setHaveInvited form the property haveInvited;
     * isHasCp and isOnLine likewise form hasCp and onLine.
     */
    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public String getNew_user_status() {
        return new_user_status;
    }

    public void setNew_user_status(String new_user_status) {
        this.new_user_status = new_user_status;
    }

    public String getPopover_style() {
        return popover_style;
    }

    public void setPopover_style(String popover_style) {
        this.popover_style = popover_style;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPeerlevel() {
        return peerlevel;
    }

    public void setPeerlevel(String peerlevel) {
        this.peerlevel = peerlevel;
    }

    public String getSuperRGrade() {
        return superRGrade;
    }

    public void setSuperRGrade(String superRGrade) {
        this.superRGrade = superRGrade;
    }

    public String getBeautnum() {
        return beautnum;
    }

    public void setBeautnum(String beautnum) {
        this.beautnum = beautnum;
    }

    public String getAvatarReview() {
        return avatarReview;
    }

    public void setAvatarReview(String avatarReview) {
        this.avatarReview = avatarReview;
    }

    public String getAvatarStatus() {
        return avatarStatus;
    }

    public void setAvatarStatus(String avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public void setNicknameStatus(String nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    public String getNicknameReview() {
        return nicknameReview;
    }

    public void setNicknameReview(String nicknameReview) {
        this.nicknameReview = nicknameReview;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public boolean isNewSister() {
        return newSister;
    }

    public void setNewSister(boolean newSister) {
        this.newSister = newSister;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public String getCpTag() {
        return cpTag;
    }

    public void setCpTag(String cpTag) {
        this.cpTag = cpTag;
    }

    public String getCpNick() {
        return cpNick;
    }

    public void setCpNick(String cpNick) {
        this.cpNick = cpNick;
    }

    public String getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(String cpLevel) {
        this.cpLevel = cpLevel;
    }

    public String getCpOtherAccId() {
        return cpOtherAccId;
    }

    public void setCpOtherAccId(String cpOtherAccId) {
        this.cpOtherAccId = cpOtherAccId;
    }

    public String getCpOtherHeadImg() {
        return cpOtherHeadImg;
    }

    public void setCpOtherHeadImg(String cpOtherHeadImg) {
        this.cpOtherHeadImg = cpOtherHeadImg;
    }

    public boolean isCpWhiteList() {
        return cpWhiteList;
    }

    public void setCpWhiteList(boolean cpWhiteList) {
        this.cpWhiteList = cpWhiteList;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public PropBubbleFrame getPropBubbleFrame() {
        return propBubbleFrame;
    }

    public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
        this.propBubbleFrame = propBubbleFrame;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getFreeStage() {
        return freeStage;
    }

    public void setFreeStage(String freeStage) {
        this.freeStage = freeStage;
    }

    public PropTitle getPropTitle() {
        return propTitle;
    }

    public void setPropTitle(PropTitle propTitle) {
        this.propTitle = propTitle;
    }

    public PropNamePendant getPropNamePendant() {
        return propNamePendant;
    }

    public void setPropNamePendant(PropNamePendant propNamePendant) {
        this.propNamePendant = propNamePendant;
    }

    public PropSkill getPropSkill() {
        return propSkill;
    }

    public void setPropSkill(PropSkill propSkill) {
        this.propSkill = propSkill;
    }

    public PropTitle getPunishmentTitle() {
        return punishmentTitle;
    }

    /**
     * A bare setPunishmentTitle(null) does not compile, since both overloads accept null; cast the
     * null to PropTitle or String to pick one.
     */
    public void setPunishmentTitle(PropTitle punishmentTitle) {
        this.punishmentTitle = punishmentTitle;
    }

    /** The login answer carries the title as JSON text. */
    public void setPunishmentTitle(String punishmentTitleJson) {
        // Whatever PropTitle.parse returns replaces the title already held; this method adds no
        // handling of its own for null or malformed JSON.
        this.punishmentTitle = PropTitle.parse(punishmentTitleJson);
    }

    public boolean isCuteSisterTag() {
        return cuteSisterTag;
    }

    public void setCuteSisterTag(boolean cuteSisterTag) {
        this.cuteSisterTag = cuteSisterTag;
    }

    public int getFamilyRole() {
        return familyRole;
    }

    public void setFamilyRole(int familyRole) {
        this.familyRole = familyRole;
    }

    public CpSpace getCpSpace() {
        return cpSpace;
    }

    public void setCpSpace(CpSpace cpSpace) {
        this.cpSpace = cpSpace;
    }

    public String getManHeadImg() {
        return manHeadImg;
    }

    public void setManHeadImg(String manHeadImg) {
        this.manHeadImg = manHeadImg;
    }

    public String getWoman_headimg() {
        return woman_headimg;
    }

    public void setWoman_headimg(String woman_headimg) {
        this.woman_headimg = woman_headimg;
    }

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
        this.wealthLevelModel = wealthLevelModel;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * flag, statusFlag and status are three independent String fields; setting one leaves the
     * other two as they were.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMikeMode() {
        return mikeMode;
    }

    public void setMikeMode(String mikeMode) {
        this.mikeMode = mikeMode;
    }

    public String getDispatchPopupSwitch() {
        return dispatchPopupSwitch;
    }

    public void setDispatchPopupSwitch(String dispatchPopupSwitch) {
        this.dispatchPopupSwitch = dispatchPopupSwitch;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInnerAuth() {
        return innerAuth;
    }

    public void setInnerAuth(String innerAuth) {
        this.innerAuth = innerAuth;
    }

    public String getDynamicFilterFlag() {
        return dynamicFilterFlag;
    }

    public void setDynamicFilterFlag(String dynamicFilterFlag) {
        this.dynamicFilterFlag = dynamicFilterFlag;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * vip and official are plain flags with no link to userType or superAdmin; setting one changes
     * nothing else.
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public boolean isCpFlag() {
        return cpFlag;
    }

    /**
     * cpFlag is separate from hasCp, cpType, cpWhiteList and the other cp fields; no setter here
     * keeps them consistent with one another.
     */
    public void setCpFlag(boolean cpFlag) {
        this.cpFlag = cpFlag;
    }

}
