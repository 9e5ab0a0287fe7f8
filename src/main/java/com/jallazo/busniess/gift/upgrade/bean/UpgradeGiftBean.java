/*
 * Holds one upgrade gift's level progress and per-level skins, read from a JSON object, and
 * applies them to a gift for display. parse fills the fields and marks each skin unlocked once the
 * current level reaches its grade. transformSkin then reads those flags to dress a GiftEntity in
 * the highest unlocked skin and attaches a copy of the progress numbers as a banner bean.
 * setNowLevel does not recompute the unlock flags already set on the skins.
 */
package com.jallazo.busniess.gift.upgrade.bean;

import com.jallazo.busniess.gift.entity.GiftEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Level state of one upgrade gift and its skins (one per level).
 */
public class UpgradeGiftBean {

    private String giftId;
    private int maxLevel;
    private int nowLevel;
    private int nextLevel;
    private int nowNum;
    private int needNum;
    private List<SkinGiftEntity> skin;

    /**
     * Missing keys become an empty string (gift_id) or 0 (the ints), so a bare object yields level
     * 0 and an empty, never null, skin list.
     */
    public static UpgradeGiftBean parse(JSONObject object) {
        UpgradeGiftBean bean = new UpgradeGiftBean();
        bean.giftId = object.optString("gift_id");
        bean.maxLevel = object.optInt("max_level");
        bean.nowLevel = object.optInt("now_level");
        bean.nextLevel = object.optInt("next_level");
        bean.nowNum = object.optInt("now_num");
        bean.needNum = object.optInt("need_num");
        JSONArray skins = object.optJSONArray("skin");
        bean.skin = new ArrayList<>();
        if (skins != null) {
            for (int i = 0; i < skins.length(); i++) {
                JSONObject item = skins.optJSONObject(i);
                if (item != null) {
                    SkinGiftEntity entity = SkinGiftEntity.parse(item);
                    // Example: now_level 2 with skins of grades 1, 2 and 3 unlocks the first two.
                    entity.setUnLock(bean.nowLevel >= entity.getGrade());
                    bean.skin.add(entity);
                }
            }
        }
        return bean;
    }

    /**
     * Shows the gift in the skin of its highest unlocked level and gives it this level progress.
     */
    public void transformSkin(GiftEntity giftEntity) {
        SkinGiftEntity current = null;
        // The list is null only on a bean made with new rather than parse, since there is no skin
        // setter.
        if (skin != null) {
            for (SkinGiftEntity entity : skin) {
                // Strict greater-than keeps the first of equal grades; with grades 1 and 2
                // unlocked, grade 2 wins.
                if (entity.isUnLock() && (current == null || entity.getGrade() > current.getGrade())) {
                    current = entity;
                }
            }
        }
        // With no unlocked skin the gift keeps its own look but still gets the parent id and the
        // banner below.
        if (current != null) {
            current.transform(giftEntity);
        }
        // the skin took the gift's id; the gift keeps this upgrade gift's id as its parent id
        giftEntity.setPid(giftId);
        UpgradeGiftBean2 banner = new UpgradeGiftBean2();
        banner.setGiftId(giftId);
        banner.setMaxLevel(maxLevel);
        banner.setNowLevel(nowLevel);
        banner.setNextLevel(nextLevel);
        banner.setNowNum(nowNum);
        banner.setNeedNum(needNum);
        giftEntity.setUpgradeBannerBean(banner);
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getNowLevel() {
        return nowLevel;
    }

    public void setNowLevel(int nowLevel) {
        this.nowLevel = nowLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getNowNum() {
        return nowNum;
    }

    public void setNowNum(int nowNum) {
        this.nowNum = nowNum;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public List<SkinGiftEntity> getSkin() {
        return skin;
    }
}
