/*
 * Bundles one gift send: the GiftEntity, the count, combo progress, room, anchor and live context,
 * display config, and extra ids for skill, boss and CP box. copy relies on Object.clone, so it
 * makes a shallow copy: the copy shares the same GiftEntity, ComboConfig, GiftTextInfo and
 * AnimationConfig objects with the original, and a change to any of them shows through both.
 * toLiveJson and toSkillJson each write a few of these fields into a JSON string, and each returns
 * an empty string when no key was written or an exception was thrown.
 */
package com.jallazo.busniess.gift.entity;

import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 礼物发送数据
 */
public class GiftSendInfo implements Cloneable {

    private GiftEntity giftEntity;
    /**
     * Public, with a setter but no getter, so it is read directly from the field.
     */
    public int sendCount;
    /**
     * Defaults to 1, so a send whose count is never set still counts one gift.
     */
    private int count = 1;

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    /**
     * Cloned with the other fields, so a copy carries the sending state the original had at the
     * moment of copying.
     */
    private boolean sending;

    private int sendIndex;

    public int comboIndex;

    public int comboTotal;

    private String roomId;

    private String anchorId;

    private String liveType;

    private String subLiveType;

    private int comboLevel;

    private int comboDuration;

    private String lotteryId;

    private String sendTag;
    //新礼物连击倒计时信息
    private ComboConfig comboConfig;
    //新礼物连击飘文字
    private GiftTextInfo textInfo;
    //连击飘的文字背景图
    private String bannerText;

    private String effectId;
    //动画url
    private String animationUrl;

    private AnimationConfig animationConfig;

    private boolean autoSend;

    private String skillId;//技能礼物id
    private String bossId;//boss礼物id

    private String extra;
    private String cpBoxId;

    public GiftEntity getGiftEntity() {
        return giftEntity;
    }

    public void setGiftEntity(GiftEntity giftEntity) {
        this.giftEntity = giftEntity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSendIndex() {
        return sendIndex;
    }

    public void setSendIndex(int sendIndex) {
        this.sendIndex = sendIndex;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getComboIndex() {
        return comboIndex;
    }

    public void setComboIndex(int comboIndex) {
        this.comboIndex = comboIndex;
    }

    public int getComboTotal() {
        return comboTotal;
    }

    public void setComboTotal(int comboTotal) {
        this.comboTotal = comboTotal;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(String subLiveType) {
        this.subLiveType = subLiveType;
    }

    public int getComboLevel() {
        return comboLevel;
    }

    public void setComboLevel(int comboLevel) {
        this.comboLevel = comboLevel;
    }

    public int getComboDuration() {
        return comboDuration;
    }

    public void setComboDuration(int comboDuration) {
        this.comboDuration = comboDuration;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getSendTag() {
        return sendTag;
    }

    public void setSendTag(String sendTag) {
        this.sendTag = sendTag;
    }

    public ComboConfig getComboConfig() {
        return comboConfig;
    }

    public void setComboConfig(ComboConfig comboConfig) {
        this.comboConfig = comboConfig;
    }

    public GiftTextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(GiftTextInfo textInfo) {
        this.textInfo = textInfo;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig animationConfig) {
        this.animationConfig = animationConfig;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getBossId() {
        return bossId;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
    }

    /**
     * Since the class implements Cloneable, Object.clone copies each field value as it stands and
     * does not throw here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The catch branch is a fallback that returns null; with Cloneable implemented, the clone call
     * succeeds.
     */
    public GiftSendInfo copy() {
        try {
            return (GiftSendInfo) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * liveType and subLiveType are added only when non-empty. Example: liveType "a", an empty
     * subLiveType and a null cpBoxId give {"enter_live_type":"a"}.
     */
    public String toLiveJson() {
        try {
            JSONObject json = new JSONObject();
            if (!StringUtils.isEmpty(this.getLiveType())) {
                json.put("enter_live_type", this.getLiveType());
            }

            if (!StringUtils.isEmpty(this.getSubLiveType())) {
                json.put("enter_sub_live_type", this.getSubLiveType());
            }
            // With the org.json library, putting a null value removes the key instead of storing
            // it. A null cpBoxId therefore adds nothing, while an empty string is written as-is.
            json.put("cp_box_id", this.getCpBoxId());

            // When no key survived, the method falls through to the empty string instead of
            // returning "{}".
            if (json.length() > 0) {
                return json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * skillId and bossId are added only when non-empty. With both empty, the result is the empty
     * string.
     */
    public String toSkillJson() {
        try {
            JSONObject json = new JSONObject();
            if (!StringUtils.isEmpty(this.getSkillId())) {
                json.put("skillId", this.getSkillId());
            }

            if (!StringUtils.isEmpty(this.getBossId())) {
                json.put("bossId", this.getBossId());
            }

            if (json.length() > 0) {
                return json.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCpBoxId() {
        return cpBoxId;
    }

    public void setCpBoxId(String cpBoxId) {
        this.cpBoxId = cpBoxId;
    }
}
