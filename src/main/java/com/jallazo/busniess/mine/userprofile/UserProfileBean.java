/*
 * Holds one user's profile as a plain Serializable data object whose fields Gson fills from JSON.
 * Nested static types carry room presence, the CP pairing, skills, interest topics, album photos
 * and level records. No accessor computes anything: each getter returns its field and each setter
 * replaces it, so a field missing from the JSON keeps its Java default (null, 0 or 0L). Review
 * state for nickname, avatar, signature and voice signature is held as string codes matching the
 * REVIEW_STATUS constants, and online and buttonType use int constants. The one helper,
 * parseDuration, is static and formats a duration string without needing an instance.
 */
package com.jallazo.busniess.mine.userprofile;

import com.google.gson.annotations.SerializedName;
import com.jallazo.business.app.account.bean.CpSpace;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropCard;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.account.bean.WealthLevelModel;
import com.jallazo.busniess.chatroom.bean.CpGiftProgress;
import com.jallazo.busniess.login.bean.UserFamilyInfo;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.mine.bean.UserProfileGiftWallBean;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class UserProfileBean implements Serializable {
    /**
     * A shared key string kept as a constant so every caller spells it the same way; nothing in
     * this class reads it.
     */
    public static final String RESULT_MSG = "result_msg";

    /**
     * The value of online that the field's own note defines as online; a profile whose JSON omits
     * online holds 0, which does not match it.
     */
    public static final int ONLINE = 1;
    /**
     * Codes for buttonType: DEFAULT is 0, FRIEND is 1 and CP is 2. Because an absent int stays 0,
     * a profile without a buttonType key reads as BUTTON_TYPE_DEFAULT.
     */
    public static final int BUTTON_TYPE_DEFAULT = 0;
    public static final int BUTTON_TYPE_FRIEND = 1;
    public static final int BUTTON_TYPE_CP = 2;

    /**
     * Holds one of the BUTTON_TYPE codes as sent; being an int, it compares with == against those
     * constants.
     */
    private int buttonType;

    private String sex;
    /**
     * Age is text, not a number, so any arithmetic on it needs parsing first, and an absent value
     * is null rather than 0.
     */
    private String age;
    private String province;
    private String nickName;
    private String headImage;
    private String inviteCode;
    private String accid;

    /**
     * A long read straight from the JSON; 0L when the key is absent.
     */
    private long loginTime;
    //在线状态  1 在线
    private int online;

    /**
     * The switch fields in this class are strings, not booleans, so their on and off values are
     * whatever text the JSON sends and must be compared with equals.
     */
    private String loveBellSwitch;

    private PropCard propCard;
    /**
     * Null when the JSON has no userRoomStatus object, so read its inRoom, onMike or roomId only
     * after a null check.
     */
    private UserRoomStatus userRoomStatus;
    private CpSpace cpSpace;

    //签名认证状态  0认证失败   1认证中   2已认证
    private String signatureStatus;
    /**
     * Review data comes as a ...Status code plus a ...Examine string for signature, head image,
     * nickname and voice signature. The code is a String, so test it with
     * REVIEW_STATUS_SUCCESS.equals(status) rather than ==, which compares references and can fail
     * for equal text.
     */
    private String signatureExamine;
    //头像审核原因
    private String headImageExamine;
    //头像认证状态   0认证失败   1认证中   2已认证
    private String headImageStatus;
    //昵称是否审核
    private String nickNameExamine;
    //昵称审核状态  0认证失败   1认证中   2已认证

    private String nickNameStatus;
    //签名
    private String signature;
    private String unUploadText;
    private String realPersonStatus;
    private String authenticationStatus;

    private String voiceSignatureExamine;
    private String voiceDurationExamine;
    //语音签名状态  0认证失败   1认证中   2已认证
    private String voiceSignatureStatus;
    /**
     * Raw duration text for the voice signature; passing it to parseDuration yields the formatted
     * form with the two-apostrophe suffix, or "" when it is empty.
     */
    private String voiceDuration;
    private String voiceSignature;

    private PropBubbleFrame propBubbleFrame;
    private PropHeadFrame propHeadFrame;

    private int friend;

    private String userType;
    /**
     * Null when the JSON carries no cpInfo object; when present it holds both users of the pairing
     * plus its level, status and style settings.
     */
    private CPInfo cpInfo;

    //甜妹标签
    private String cuteSisterLabel;

    //智能推荐开关
    private String recommendSwitch;

    //CP匹配功能开关
    private String cpMatchSwitch;

    private UserFamilyInfo userFamily;
    private PropTitle propTitle;

    //是否为超管
    private String superAdmin;
    /**
     * Both progress fields share one type but are read from two separate JSON keys, so either can
     * be present or null independently of the other.
     */
    private CpGiftProgress cpGiftProgress;
    private CpGiftProgress cpGiftProgress2;

    private long logoutTime;
    /**
     * List fields stay null, not empty, when the JSON omits them; Gson gives an empty list only
     * for an empty JSON array, so iterate after a null check.
     */
    private List<UserTagBean> tags;
    private List<InterestTopicBean> interestTopic;
    private String birthDay;
    /**
     * Album entries are UserAlbumBean objects, each with its own picStatus and int type; the list
     * order is the order of the JSON array.
     */
    private List<UserAlbumBean> albums;
    private UserSkill userSkill;

    /**
     * Wealth data for the profile arrives in this external WealthLevelModel, a different type from
     * the nested WealthLevel class below.
     */
    private WealthLevelModel wealthLevelModel;

    private PropSkill propSkill;
    //被处罚的称号
    private PropTitle punishmentTitle;
    private PropNamePendant propNamePendant;
    private UserProfileGiftWallBean giftWall;
    private String giftWallSwitch;

    //里程碑等级
    @SerializedName(value = "stoneLevel")
    private int milestoneLevel;

    /**
     * Another string switch, compared by text like the others.
     */
    private String intimacyCircleSwitch;

    public String getCpMatchSwitch() {
        return cpMatchSwitch;
    }

    public void setCpMatchSwitch(String cpMatchSwitch) {
        this.cpMatchSwitch = cpMatchSwitch;
    }

    public UserRoomStatus getUserRoomStatus() {
        return userRoomStatus;
    }

    public void setUserRoomStatus(UserRoomStatus userRoomStatus) {
        this.userRoomStatus = userRoomStatus;
    }

    public PropCard getPropCard() {
        return propCard;
    }

    public void setPropCard(PropCard propCard) {
        this.propCard = propCard;
    }

    public CpSpace getCpSpace() {
        return cpSpace;
    }

    public void setCpSpace(CpSpace cpSpace) {
        this.cpSpace = cpSpace;
    }

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
        this.wealthLevelModel = wealthLevelModel;
    }

    public UserProfileGiftWallBean getGiftWall() {
        return giftWall;
    }

    public void setGiftWall(UserProfileGiftWallBean giftWall) {
        this.giftWall = giftWall;
    }

    public String getGiftWallSwitch() {
        return giftWallSwitch;
    }

    public void setGiftWallSwitch(String giftWallSwitch) {
        this.giftWallSwitch = giftWallSwitch;
    }

    public PropTitle getPunishmentTitle() {
        return punishmentTitle;
    }

    public void setPunishmentTitle(PropTitle punishmentTitle) {
        this.punishmentTitle = punishmentTitle;
    }

    public PropNamePendant getPropNamePendant() {
        return propNamePendant;
    }

    public void setPropNamePendant(PropNamePendant propNamePendant) {
        this.propNamePendant = propNamePendant;
    }

    public String getUnUploadText() {
        return unUploadText;
    }

    public void setUnUploadText(String unUploadText) {
        this.unUploadText = unUploadText;
    }

    public String getVoiceSignatureExamine() {
        return voiceSignatureExamine;
    }

    public void setVoiceSignatureExamine(String voiceSignatureExamine) {
        this.voiceSignatureExamine = voiceSignatureExamine;
    }

    public String getVoiceDurationExamine() {
        return voiceDurationExamine;
    }

    public void setVoiceDurationExamine(String voiceDurationExamine) {
        this.voiceDurationExamine = voiceDurationExamine;
    }

    public String getVoiceSignatureStatus() {
        return voiceSignatureStatus;
    }

    public void setVoiceSignatureStatus(String voiceSignatureStatus) {
        this.voiceSignatureStatus = voiceSignatureStatus;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public PropTitle getPropTitle() {
        return propTitle;
    }

    public void setPropTitle(PropTitle propTitle) {
        this.propTitle = propTitle;
    }

    /**
     * Returns the code exactly as sent; nothing here restricts it to the three BUTTON_TYPE values,
     * so an unknown code such as 5 passes through unchanged.
     */
    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public String getLoveBellSwitch() {
        return loveBellSwitch;
    }

    public void setLoveBellSwitch(String loveBellSwitch) {
        this.loveBellSwitch = loveBellSwitch;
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

    public String getRealPersonStatus() {
        return realPersonStatus;
    }

    public void setRealPersonStatus(String realPersonStatus) {
        this.realPersonStatus = realPersonStatus;
    }

    public String getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(String authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * For example, "2" here equals REVIEW_STATUS_SUCCESS, "1" equals REVIEW_STATUS_ING, and null
     * (key absent) equals none of the three.
     */
    public String getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getSignatureExamine() {
        return signatureExamine;
    }

    public void setSignatureExamine(String signatureExamine) {
        this.signatureExamine = signatureExamine;
    }

    public String getHeadImageExamine() {
        return headImageExamine;
    }

    public void setHeadImageExamine(String headImageExamine) {
        this.headImageExamine = headImageExamine;
    }

    public String getHeadImageStatus() {
        return headImageStatus;
    }

    public void setHeadImageStatus(String headImageStatus) {
        this.headImageStatus = headImageStatus;
    }

    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public void setNickNameExamine(String nickNameExamine) {
        this.nickNameExamine = nickNameExamine;
    }

    public String getNickNameStatus() {
        return nickNameStatus;
    }

    public void setNickNameStatus(String nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean's contents.
     */
    public List<InterestTopicBean> getInterestTopic() {
        return interestTopic;
    }

    /**
     * Stores the given reference as is; later changes to the caller's list show through
     * getInterestTopic.
     */
    public void setInterestTopic(List<InterestTopicBean> interestTopic) {
        this.interestTopic = interestTopic;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public List<UserAlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<UserAlbumBean> albums) {
        this.albums = albums;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public CPInfo getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(CPInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    public String getCuteSisterLabel() {
        return cuteSisterLabel;
    }

    public void setCuteSisterLabel(String cuteSisterLabel) {
        this.cuteSisterLabel = cuteSisterLabel;
    }

    public String getRecommendSwitch() {
        return recommendSwitch;
    }

    public void setRecommendSwitch(String recommendSwitch) {
        this.recommendSwitch = recommendSwitch;
    }

    public UserFamilyInfo getUserFamily() {
        return userFamily;
    }

    public void setUserFamily(UserFamilyInfo userFamily) {
        this.userFamily = userFamily;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public CpGiftProgress getCpGiftProgress() {
        return cpGiftProgress;
    }

    public void setCpGiftProgress(CpGiftProgress cpGiftProgress) {
        this.cpGiftProgress = cpGiftProgress;
    }

    public CpGiftProgress getCpGiftProgress2() {
        return cpGiftProgress2;
    }

    public void setCpGiftProgress2(CpGiftProgress cpGiftProgress2) {
        this.cpGiftProgress2 = cpGiftProgress2;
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

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Compare with ONLINE: a value of 1 means online, while the default 0 from a missing key does
     * not match.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }

    public List<UserTagBean> getTags() {
        return tags;
    }

    public void setTags(List<UserTagBean> tags) {
        this.tags = tags;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public UserSkill getUserSkill() {
        return userSkill;
    }

    public void setUserSkill(UserSkill userSkill) {
        this.userSkill = userSkill;
    }

    public PropSkill getPropSkill() {
        return propSkill;
    }

    public void setPropSkill(PropSkill propSkill) {
        this.propSkill = propSkill;
    }

    public int getMilestoneLevel() {
        return milestoneLevel;
    }

    public void setMilestoneLevel(int milestoneLevel) {
        this.milestoneLevel = milestoneLevel;
    }

    public String getIntimacyCircleSwitch() {
        return intimacyCircleSwitch;
    }

    public void setIntimacyCircleSwitch(String intimacyCircleSwitch) {
        this.intimacyCircleSwitch = intimacyCircleSwitch;
    }

    /**
     * The user's current voice-room presence: two int codes and a room id, filled by Gson from the
     * nested userRoomStatus object. Both ints are 0 and roomId is null when their keys are
     * missing.
     */
    public static class UserRoomStatus implements Serializable {
        private int inRoom;
        private int onMike;
        private String roomId;

        public int getInRoom() {
            return inRoom;
        }

        public void setInRoom(int inRoom) {
            this.inRoom = inRoom;
        }

        public int getOnMike() {
            return onMike;
        }

        public void setOnMike(int onMike) {
            this.onMike = onMike;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * A level record holding the level number, an icon string, the current wealth value and the
     * value tied to the next level. All ints default to 0 and levelIcon to null when absent.
     * Gson's int parsing fails on a number outside the int range rather than wrapping it.
     */
    public static class WealthLevel implements Serializable {
        //等级
        private int level;
        //等级图标
        private String levelIcon;
        //财富值
        private int exp;
        //下一级财富值
        private int nextLevelExp;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getNextLevelExp() {
            return nextLevelExp;
        }

        public void setNextLevelExp(int nextLevelExp) {
            this.nextLevelExp = nextLevelExp;
        }
    }

    /**
     * Has the same four fields as WealthLevel but for charm. The two classes are unrelated types,
     * so a change to one does not carry over to the other.
     */
    public static class CharmLevel implements Serializable {
        //等级
        private int level;
        //等级图标
        private String levelIcon;
        //魅力值
        private int exp;
        //下一级魅力值
        private int nextLevelExp;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getNextLevelExp() {
            return nextLevelExp;
        }

        public void setNextLevelExp(int nextLevelExp) {
            this.nextLevelExp = nextLevelExp;
        }
    }

    public static class UserSkill implements Serializable {
        @SerializedName(value = "skill_info")
        private List<SkillBean> skillInfo;

        /**
         * A second SkillBean list read from its own key, separate from skillInfo; either list may
         * be null without the other being so.
         */
        @SerializedName(value = "skill_status_v2")
        private List<SkillBean> skill_status_v2;

        @SerializedName(value = "top_level")
        private String topLevel;

        public List<SkillBean> getSkillInfo() {
            return skillInfo;
        }

        public void setSkillInfo(List<SkillBean> skillInfo) {
            this.skillInfo = skillInfo;
        }

        public List<SkillBean> getSkill_status_v2() {
            return skill_status_v2;
        }

        public void setSkill_status_v2(List<SkillBean> skill_status_v2) {
            this.skill_status_v2 = skill_status_v2;
        }

        public String getTopLevel() {
            return topLevel;
        }

        public void setTopLevel(String topLevel) {
            this.topLevel = topLevel;
        }
    }

    /**
     * One interest topic entry: an id, three text attributes and an icon, all strings and each
     * null when its key is absent.
     */
    public static class InterestTopicBean implements Serializable {
        //话题id
        private String id;
        private String systems;
        private String grades;
        private String areas;

        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSystems() {
            return systems;
        }

        public void setSystems(String systems) {
            this.systems = systems;
        }

        public String getGrades() {
            return grades;
        }

        public void setGrades(String grades) {
            this.grades = grades;
        }

        public String getAreas() {
            return areas;
        }

        public void setAreas(String areas) {
            this.areas = areas;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * One album photo: an id, an int type code, a status string and the picture URL.
     */
    public static class UserAlbumBean implements Serializable {
        private String id;
        /**
         * An int code; it is 0 when the JSON omits type, so 0 cannot be told apart from a missing
         * key.
         */
        private int type;
        private String picStatus;
        private String picUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPicStatus() {
            return picStatus;
        }

        public void setPicStatus(String picStatus) {
            this.picStatus = picStatus;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A CP pairing seen from this profile: its level, a status record, both users, style settings,
     * intimacy and a jump URL. self and other are separate CPUserInfo objects read from their own
     * keys, either of which can be null.
     */
    public static class CPInfo implements Serializable {
        private int cpLevel;
        /**
         * Nested status record of the pairing; holds buildTime, cpType and status as sent.
         */
        private CPStatusInfo cp;
        //对方用户
        private CPUserInfo other;
        //自己
        private CPUserInfo self;

        /**
         * Style strings for the pairing's look in different places; null when the JSON gives no
         * cpPersonality object.
         */
        private CpPersonality cpPersonality;
        //亲密度
        private long intimacy;
        private String jumpUrl;

        public int getCpLevel() {
            return cpLevel;
        }

        public void setCpLevel(int cpLevel) {
            this.cpLevel = cpLevel;
        }

        public CPStatusInfo getCp() {
            return cp;
        }

        public void setCp(CPStatusInfo cp) {
            this.cp = cp;
        }

        public CPUserInfo getOther() {
            return other;
        }

        public void setOther(CPUserInfo other) {
            this.other = other;
        }

        public CPUserInfo getSelf() {
            return self;
        }

        public void setSelf(CPUserInfo self) {
            this.self = self;
        }

        public CpPersonality getCpPersonality() {
            return cpPersonality;
        }

        public void setCpPersonality(CpPersonality cpPersonality) {
            this.cpPersonality = cpPersonality;
        }

        public long getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(long intimacy) {
            this.intimacy = intimacy;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * One side of a CP pairing. It repeats the basic identity fields of the outer profile (accid,
     * headImage, inviteCode, nickName, sex) and adds promise text and a head frame, but as a
     * separate type it shares no data with the outer bean.
     */
    public static class CPUserInfo implements Serializable {
        private String accid;
        private String headImage;
        private String inviteCode;
        private String nickName;
        private String promise;
        private String sex;
        private PropHeadFrame propHeadFrame;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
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

        public String getPromise() {
            return promise;
        }

        public void setPromise(String promise) {
            this.promise = promise;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public PropHeadFrame getPropHeadFrame() {
            return propHeadFrame;
        }

        public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
            this.propHeadFrame = propHeadFrame;
        }
    }

    /**
     * Six independent style strings for one pairing; each is null when its key is absent, with no
     * fallback between them.
     */
    public static class CpPersonality implements Serializable {
        private String liveRoomStyle;
        private String userCardStyle;
        private String backgroundStyle;
        private String userDetailStyle;

        /**
         * The two detail-space values are read separately, so a style can arrive without a color
         * or the other way round.
         */
        private String userDetailSpaceStyle;
        private String userDetailSpaceColor;

        public String getBackgroundStyle() {
            return backgroundStyle;
        }

        public void setBackgroundStyle(String backgroundStyle) {
            this.backgroundStyle = backgroundStyle;
        }

        public String getUserDetailSpaceStyle() {
            return userDetailSpaceStyle;
        }

        public void setUserDetailSpaceStyle(String userDetailSpaceStyle) {
            this.userDetailSpaceStyle = userDetailSpaceStyle;
        }

        public String getUserDetailSpaceColor() {
            return userDetailSpaceColor;
        }

        public void setUserDetailSpaceColor(String userDetailSpaceColor) {
            this.userDetailSpaceColor = userDetailSpaceColor;
        }

        public String getLiveRoomStyle() {
            return liveRoomStyle;
        }

        public void setLiveRoomStyle(String liveRoomStyle) {
            this.liveRoomStyle = liveRoomStyle;
        }

        public String getUserCardStyle() {
            return userCardStyle;
        }

        public void setUserCardStyle(String userCardStyle) {
            this.userCardStyle = userCardStyle;
        }

        public String getUserDetailStyle() {
            return userDetailStyle;
        }

        public void setUserDetailStyle(String userDetailStyle) {
            this.userDetailStyle = userDetailStyle;
        }
    }

    /**
     * Status of one pairing: a long buildTime and two strings, cpType and status, each kept
     * exactly as sent.
     */
    public static class CPStatusInfo implements Serializable {
        /**
         * A long read straight from the JSON; 0L when the key is absent.
         */
        private long buildTime;
        private String cpType;
        private String status;

        public long getBuildTime() {
            return buildTime;
        }

        public void setBuildTime(long buildTime) {
            this.buildTime = buildTime;
        }

        public String getCpType() {
            return cpType;
        }

        public void setCpType(String cpType) {
            this.cpType = cpType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Static, so callers can format a duration without a profile instance. If getDurationText
     * returned, say, "15", the result would be "15''".
     */
    public static String parseDuration(String duration) {
        // Only text that StringUtils.isEmpty reports as non-empty reaches the formatter, so empty
        // input never yields a bare suffix.
        if (!StringUtils.isEmpty(duration)) {
            // The suffix is two apostrophes, not one double-quote character.
            return StringUtils.getDurationText(duration) + "''";
        }
        // Returns an empty string, not null, so callers can use the result directly as text.
        return "";
    }

    /**
     * Codes for the ...Status string fields: "0" failed, "1" in review, "2" passed. They are
     * strings, so match them with equals; a status absent from the JSON is null, and
     * REVIEW_STATUS_FAIL.equals(null) is false.
     */
    public static final String REVIEW_STATUS_FAIL = "0";
    /**
     * Matches a status still under review.
     */
    public static final String REVIEW_STATUS_ING = "1";
    /**
     * Matches a status that has passed review.
     */
    public static final String REVIEW_STATUS_SUCCESS = "2";

}
