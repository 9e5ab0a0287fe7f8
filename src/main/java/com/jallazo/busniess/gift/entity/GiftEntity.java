/*
 * Holds one gift's catalogue data as a Serializable bean whose flags and levels are mostly string
 * or int codes, and adds boolean checks that interpret those codes. The checks compare giftLevel
 * against the string constants, parse isAnimation and isComponent through StringUtils, or test int
 * fields such as num, payType and privilegeOption. Identity rests on giftId alone: equals and
 * hashCode ignore every other field, so two entities with the same id but different counts or
 * icons count as equal in sets and maps. copyNew builds a second instance field by field through
 * the getters and setters.
 */
package com.jallazo.busniess.gift.entity;

import android.text.TextUtils;

import com.jallazo.busniess.gift.suit.bean.SuitInfo;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean2;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物实体类
 */
public class GiftEntity implements Serializable {
    /**
     * 当前送的礼物个数
     */
    public int giftNum;
    /**
     * 礼物id
     */
    private String giftId;
    /**
     * 礼物名称
     */
    private String giftName;
    /**
     * 礼物级别
     * 2:幸运礼物
     * 3:CP礼物
     * 7:升级礼物
     */

    private String giftLevel;
    /**
     * 静态图标
     */
    private String staticIcon;
    /**
     * 大图标
     */
    private String specialIcon;
    /**
     * 动画背景音乐
     */
    private String animationBgm;
    /**
     * 是否有动画效果
     * 0:无飘屏
     * 1:有飘屏
     */
    private String isAnimation;
    /**
     * 是否是新礼物
     */
    private String isNew;
    /**
     * 是否是新礼物到期
     */
    private String isNewExpire;
    /**
     * 代币
     */
    private String textPrice;
    /**
     * 备注
     */
    private String textRemark;

    /**
     * 1为连击礼物；2为分段连击礼物；0为单个礼物
     */
    private String isComponent;
    /**
     * 第几个连击礼物
     */
    private int indexComponents;
    /**
     * Stored by reference; copyNew hands the same list object to the copy, so changes to the list
     * show through both entities.
     */
    private List<GiftComponent> giftComponents;
    private GiftTagInfo giftTagInfo;
    private GiftTagInfo giftTagInfo2;
    /**
     * 背景图
     */
    private String giftBannerPic;
    /**
     * 背景图跳转
     */
    private String giftBannerUrl;
    /**
     * 数据版本号
     */
    private long versionTimestamp;
    /**
     * CP礼物相关
     */
    private String cpText;
    private String cpProgress;
    private String cpPer;
    private String cpReserve;
    private int cpNum;
    /**
     * Selection state; it is left out of equals, hashCode and copyNew, so a copy always starts
     * unchecked.
     */
    private boolean isChecked;
    private int cateId;
    private String cateName;
    /**
     * isFree reads this count: any value of 1 or more makes the gift free, while 0 or a negative
     * value does not.
     */
    private int num;
    /**
     * isPrivilegeOption is true only for the exact value 1; the GIF_PRIVILEGE_OPTION constants
     * below are not what that check compares against.
     */
    private int privilegeOption;
    /**
     * isDiamondGift is true only when this is 1.
     */
    private int payType;
    private String pkd;
    private Privilege privilege;
    private int mikeAnimation;
    private SuitInfo suitGiftConf;
    /**
     * 升级礼物相关
     */
    private UpgradeGiftBean2 upgradeBannerBean;
    private String pid;
    private int packageNum;
    /**
     * isBackpackGift compares this against GIF_TYPE_BACKPACK (1).
     */
    private int isPackage;
    private String packageExpireValue;
    /**
     * Level codes are held as strings and matched with TextUtils.equals against giftLevel, so "2"
     * and "02" count as different levels.
     */
    public static final String GIF_LEVEL_LUCK = "2";
    public static final String GIF_LEVEL_CP_BLIND_BOX = "3";
    public static final String GIF_LEVEL_NEW_CP_BLIND_BOX = "9";
    public static final String GIF_LEVEL_NEW_INTIMATE_CP_BLIND_BOX = "10";
    /**
     * isUpgradeGift tests the literal "7" rather than this constant, so the two must be kept
     * equal.
     */
    public static final String GIFT_LEVEL_UPGRADE = "7";

    /**
     * CP礼物盲盒id
     */
    public String cpBoxId;

    public static final int GIF_PRIVILEGE_OPTION_VALIDITY = 3;
    public static final int GIF_PRIVILEGE_OPTION = 4;

    /**
     * 礼物来源 -1为扭蛋消耗礼物
     */
    public static final String GIF_LOCAL_TYPE_EGGS = "-1";
    /**
     * 背包礼物
     */
    public static final int GIF_TYPE_BACKPACK = 1;
    /**
     * 婚礼礼物
     */
    public static final int WEDDING = 1;
    /**
     * 甜糖
     */
    public static final int SUGAR = 2;

    /**
     * Maps an unset count of 0 to 1, so callers using the getter never see 0, while negative
     * values pass through unchanged. The field is public, so direct reads still see the raw 0.
     */
    public int getGiftNum() {
        return this.giftNum == 0 ? 1 : this.giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftLevel() {
        return giftLevel;
    }

    public void setGiftLevel(String giftLevel) {
        this.giftLevel = giftLevel;
    }

    public String getStaticIcon() {
        return staticIcon;
    }

    public void setStaticIcon(String staticIcon) {
        this.staticIcon = staticIcon;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public String getAnimationBgm() {
        return animationBgm;
    }

    public void setAnimationBgm(String animationBgm) {
        this.animationBgm = animationBgm;
    }

    public String getIsAnimation() {
        return isAnimation;
    }

    public void setIsAnimation(String isAnimation) {
        this.isAnimation = isAnimation;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsNewExpire() {
        return isNewExpire;
    }

    public void setIsNewExpire(String isNewExpire) {
        this.isNewExpire = isNewExpire;
    }

    public String getTextPrice() {
        return textPrice;
    }

    public void setTextPrice(String textPrice) {
        this.textPrice = textPrice;
    }

    public String getTextRemark() {
        return textRemark;
    }

    public void setTextRemark(String textRemark) {
        this.textRemark = textRemark;
    }

    public String getIsComponent() {
        return isComponent;
    }

    public void setIsComponent(String isComponent) {
        this.isComponent = isComponent;
    }

    public int getIndexComponents() {
        return indexComponents;
    }

    public void setIndexComponents(int indexComponents) {
        this.indexComponents = indexComponents;
    }

    public List<GiftComponent> getGiftComponents() {
        return giftComponents;
    }

    public void setGiftComponents(List<GiftComponent> giftComponents) {
        this.giftComponents = giftComponents;
    }

    public String getGiftBannerPic() {
        return giftBannerPic;
    }

    public void setGiftBannerPic(String giftBannerPic) {
        this.giftBannerPic = giftBannerPic;
    }

    public String getGiftBannerUrl() {
        return giftBannerUrl;
    }

    public void setGiftBannerUrl(String giftBannerUrl) {
        this.giftBannerUrl = giftBannerUrl;
    }

    public long getVersionTimestamp() {
        return versionTimestamp;
    }

    public void setVersionTimestamp(long versionTimestamp) {
        this.versionTimestamp = versionTimestamp;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(int isPackage) {
        this.isPackage = isPackage;
    }

    public String getPackageExpireValue() {
        return packageExpireValue;
    }

    public void setPackageExpireValue(String packageExpireValue) {
        this.packageExpireValue = packageExpireValue;
    }

    public String getCpText() {
        return cpText;
    }

    public void setCpText(String cpText) {
        this.cpText = cpText;
    }

    public String getCpProgress() {
        return cpProgress;
    }

    public void setCpProgress(String cpProgress) {
        this.cpProgress = cpProgress;
    }

    public String getCpPer() {
        return cpPer;
    }

    public void setCpPer(String cpPer) {
        this.cpPer = cpPer;
    }

    public String getCpReserve() {
        return cpReserve;
    }

    public void setCpReserve(String cpReserve) {
        this.cpReserve = cpReserve;
    }

    public int getCpNum() {
        return cpNum;
    }

    public void setCpNum(int cpNum) {
        this.cpNum = cpNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrivilegeOption() {
        return privilegeOption;
    }

    public void setPrivilegeOption(int privilegeOption) {
        this.privilegeOption = privilegeOption;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPkd() {
        return pkd;
    }

    public void setPkd(String pkd) {
        this.pkd = pkd;
    }

    public GiftTagInfo getGiftTagInfo() {
        return giftTagInfo;
    }

    public void setGiftTagInfo(GiftTagInfo giftTagInfo) {
        this.giftTagInfo = giftTagInfo;
    }

    public GiftTagInfo getGiftTagInfo2() {
        return giftTagInfo2;
    }

    public void setGiftTagInfo2(GiftTagInfo giftTagInfo2) {
        this.giftTagInfo2 = giftTagInfo2;
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Privilege privilege) {
        this.privilege = privilege;
    }

    public int getMikeAnimation() {
        return mikeAnimation;
    }

    public void setMikeAnimation(int mikeAnimation) {
        this.mikeAnimation = mikeAnimation;
    }

    /**
     * Example: num 3 gives true, and num 0 gives false.
     */
    public boolean isFree() {
        return this.num >= 1;
    }

    public boolean isPrivilegeOption() {
        return this.privilegeOption == 1;
    }

    /**
     * TextUtils.equals treats two nulls as equal, but the constant is never null, so a null
     * giftLevel gives false in this check and in the two below.
     */
    public boolean isCpBlindBox() {
        return TextUtils.equals(this.getGiftLevel(), GIF_LEVEL_CP_BLIND_BOX);
    }

    public boolean isNewCpBlindBox() {
        return TextUtils.equals(this.getGiftLevel(), GIF_LEVEL_NEW_CP_BLIND_BOX);
    }

    public boolean isIntimateCpBlindBox() {
        return TextUtils.equals(this.getGiftLevel(), GIF_LEVEL_NEW_INTIMATE_CP_BLIND_BOX);
    }

    /**
     * The isPackage int goes through StringUtils.toInt before it is compared, so only a result of
     * exactly 1 marks a backpack gift.
     */
    public boolean isBackpackGift() {
        return StringUtils.toInt(this.getIsPackage()) == GIF_TYPE_BACKPACK;
    }

    /**
     * The egg source code "-1" is matched against giftLevel, not against a separate source field.
     */
    public boolean isGiftEggs() {
        return TextUtils.equals(GIF_LOCAL_TYPE_EGGS, this.getGiftLevel());
    }

    /**
     * Both conditions must hold: isAnimation must parse to 1 and specialIcon must be non-empty. An
     * animated gift with no special icon is therefore not a big gift.
     */
    public boolean isBigGift() {
        return StringUtils.parseInt(this.getIsAnimation()) == 1 && !StringUtils.isEmpty(this.getSpecialIcon());
    }

    /**
     * Only the isComponent code 1 counts here; code 2 is handled by isGiftFastSend.
     */
    public boolean isGiftComponent() {
        return StringUtils.parseInt(this.getIsComponent()) == 1;
    }

    /**
     * Returns true for every gift, whatever its fields hold.
     */
    public boolean isGiftCombo() {
        return true;
    }

    /**
     * Needs isComponent to parse to 2 and the gift to be outside the backpack. Example:
     * isComponent "2" with isPackage 1 gives false, and with isPackage 0 gives true.
     */
    public boolean isGiftFastSend() {
        return !this.isBackpackGift() && StringUtils.parseInt(this.getIsComponent()) == 2;
    }

    /**
     * The suffix check is case-sensitive, so ".SVGA" does not match. specialIcon must be non-null,
     * because a null icon throws NullPointerException here and in isMP4.
     */
    public boolean isSVGA() {
        return this.getSpecialIcon().endsWith(".svga");
    }

    public boolean isMP4() {
        return this.getSpecialIcon().endsWith(".mp4");
    }

    public boolean isDiamondGift() {
        return this.payType == 1;
    }

    public boolean isUpgradeGift() {
        return TextUtils.equals("7", this.getGiftLevel());
    }


    /**
     * getClass is compared rather than instanceof, so an instance of a subclass never equals a
     * plain GiftEntity even when the ids match. Two entities whose giftId is null are equal,
     * because TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        GiftEntity that = (GiftEntity) object;
        return TextUtils.equals(giftId, that.giftId);
    }

    /**
     * Kept consistent with equals by hashing giftId alone; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return giftId != null ? giftId.hashCode() : 0;
    }

    /**
     * Public state that is set from outside; copyNew does not carry it over, so a copy starts at
     * 0.
     */
    public int curGiftFastIndex;

    public UpgradeGiftBean2 getUpgradeBannerBean() {
        return upgradeBannerBean;
    }

    public void setUpgradeBannerBean(UpgradeGiftBean2 upgradeBannerBean) {
        this.upgradeBannerBean = upgradeBannerBean;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Copies through the getters, so getGiftNum turns a stored 0 into 1: copying an entity with
     * giftNum 0 gives a copy with giftNum 1. Lists and nested objects are handed over by reference
     * and shared with the original. isChecked, cpBoxId and curGiftFastIndex are not copied and
     * keep their defaults.
     */
    public GiftEntity copyNew() {
        GiftEntity entity = new GiftEntity();
        entity.setGiftId(getGiftId());
        entity.setGiftName(getGiftName());
        entity.setGiftLevel(getGiftLevel());
        entity.setStaticIcon(getStaticIcon());
        entity.setSpecialIcon(getSpecialIcon());
        entity.setAnimationBgm(getAnimationBgm());
        entity.setIsAnimation(getIsAnimation());
        entity.setIsNew(getIsNew());
        entity.setIsNewExpire(getIsNewExpire());
        entity.setTextPrice(getTextPrice());
        entity.setTextRemark(getTextRemark());
        entity.setIsComponent(getIsComponent());
        entity.setIndexComponents(getIndexComponents());
        entity.setGiftComponents(getGiftComponents());
        entity.setGiftTagInfo(getGiftTagInfo());
        entity.setGiftTagInfo2(getGiftTagInfo2());
        entity.setGiftBannerPic(getGiftBannerPic());
        entity.setGiftBannerUrl(getGiftBannerUrl());
        entity.setVersionTimestamp(getVersionTimestamp());
        entity.setGiftNum(getGiftNum());
        entity.setPackageNum(getPackageNum());
        entity.setIsPackage(getIsPackage());
        entity.setPackageExpireValue(getPackageExpireValue());
        entity.setCpText(getCpText());
        entity.setCpProgress(getCpProgress());
        entity.setCpPer(getCpPer());
        entity.setCpReserve(getCpReserve());
        entity.setCpNum(getCpNum());
        entity.setCateId(getCateId());
        entity.setCateName(getCateName());
        entity.setNum(getNum());
        entity.setPrivilegeOption(getPrivilegeOption());
        entity.setPayType(getPayType());
        entity.setPkd(getPkd());
        entity.setUpgradeBannerBean(getUpgradeBannerBean());
        entity.setPid(getPid());
        entity.setSuitGiftConf(getSuitGiftConf());

        entity.setPrivilege(getPrivilege());
        entity.setMikeAnimation(getMikeAnimation());
        return entity;
    }

    /**
     * Any non-null suit config marks a suit gift; its contents are not examined.
     */
    public boolean isSuitGift() {
        return getSuitGiftConf() != null;
    }

    public SuitInfo getSuitGiftConf() {
        return suitGiftConf;
    }

    public void setSuitGiftConf(SuitInfo suitGiftConf) {
        this.suitGiftConf = suitGiftConf;
    }
}
