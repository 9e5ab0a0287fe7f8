/*
 * parse builds one skin from a JSON object, and transform copies its id, name and pictures onto a
 * GiftEntity.
 */
package com.jallazo.busniess.gift.upgrade.bean;

import com.jallazo.busniess.gift.entity.GiftEntity;

import org.json.JSONObject;

/**
 * One skin (level look) of an upgrade gift; unlocked once the gift's level reaches its grade.
 */
public class SkinGiftEntity {

    private String giftId;
    private String giftName;
    private String staticIcon;
    private String specialIcon;
    private String bannerPic;
    private int grade;
    private boolean unLock;

    /**
     * The object must not be null. Missing strings read as "" and a missing grade as 0.
     */
    public static SkinGiftEntity parse(JSONObject object) {
        SkinGiftEntity entity = new SkinGiftEntity();
        entity.giftId = object.optString("gift_id");
        entity.giftName = object.optString("item_name");
        entity.staticIcon = object.optString("static_icon");
        entity.specialIcon = object.optString("special_icon");
        entity.bannerPic = object.optString("banner_pic");
        entity.grade = object.optInt("grade");
        // Unlocked only when is_unlock is exactly 1. Missing, 0 or 2 all give false.
        entity.unLock = object.optInt("is_unlock") == 1;
        return entity;
    }

    /**
     * Puts this skin's id, name and pictures onto the entity.
     */
    public void transform(GiftEntity giftEntity) {
        // Id, name and both icons are overwritten even when empty. The banner is replaced only
        // when the skin has one, so the entity otherwise keeps its old banner.
        giftEntity.setGiftId(giftId);
        giftEntity.setGiftName(giftName);
        giftEntity.setStaticIcon(staticIcon);
        giftEntity.setSpecialIcon(specialIcon);
        if (bannerPic != null && bannerPic.length() > 0) {
            giftEntity.setGiftBannerPic(bannerPic);
        }
    }

    public String getGiftId() {
        return giftId;
    }

    public int getGrade() {
        return grade;
    }

    public boolean isUnLock() {
        return unLock;
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }
}
