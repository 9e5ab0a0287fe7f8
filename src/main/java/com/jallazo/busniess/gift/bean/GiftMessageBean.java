/*
 * Holds the fields of one gift message behind plain getters and setters, plus a first-in-first-out
 * queue of luck multipliers. GiftLayoutController reads giftId, the sender's accid and the
 * receiver's text to decide whether a message joins a showing combo. It also reads the entity,
 * count and luck fields to update a ticker. The luck queue is created once with the bean and
 * handed out live, so whoever polls it consumes its entries.
 */
package com.jallazo.busniess.gift.bean;

import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.ComboConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;

import com.jallazo.busniess.gift.entity.GiftTextInfo;

import java.util.LinkedList;
import java.util.Queue;

/**
 * One received gift (or external big effect), dispatched as event 29 to the gift panels.
 * The receiver is a GiftTextInfo: text = accid, hint = inviteCode, extra = nickName, tag = headImage.
 */
public class GiftMessageBean {

    private int giftSource;
    /**
     * Compared with the showing ticker's gift id, together with the sender accid and receiver
     * text, to decide whether a message continues a combo.
     */
    private String giftId;
    /**
     * Passed as is to the ticker's setGiftCount when the message continues a combo.
     */
    private int giftCount;
    /**
     * A message whose entity is null is dropped by GiftLayoutController.addGift.
     */
    private GiftEntity giftEntity;
    private boolean hideNeedPlay;
    /**
     * Only accid is used as the combo's sender key.
     */
    private ComboConfig sendUserInfo;
    /**
     * The text field is used as the combo's receiver key.
     */
    private GiftTextInfo receiveUserInfo;
    /**
     * Only values above 0 add luck to a continuing combo, together with giftLuckReward.
     */
    private int giftLuckTimes;
    private int giftLuckReward;
    /**
     * Final and unsynchronised. Entries are offered at the tail and come out in arrival order.
     */
    private final Queue<Integer> luckGiftQueue = new LinkedList<>();
    private String targetChatId;
    private AnimationConfig animationConfig;
    private String effectsUrl;
    private boolean externalBigEffects;
    private String effectId;
    private GiftSendInfo sendGiftInfo;

    public GiftSendInfo getSendGiftInfo() {
        return sendGiftInfo;
    }

    public void setSendGiftInfo(GiftSendInfo sendGiftInfo) {
        this.sendGiftInfo = sendGiftInfo;
    }

    public int getGiftSource() {
        return giftSource;
    }

    public void setGiftSource(int giftSource) {
        this.giftSource = giftSource;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public GiftEntity getGiftEntity() {
        return giftEntity;
    }

    public void setGiftEntity(GiftEntity giftEntity) {
        this.giftEntity = giftEntity;
    }

    /** True when the message must be shown even while the panel is paused. */
    public boolean isHideNeedPlay() {
        return hideNeedPlay;
    }

    public void setHideNeedPlay(boolean hideNeedPlay) {
        this.hideNeedPlay = hideNeedPlay;
    }

    public ComboConfig getSendUserInfo() {
        return sendUserInfo;
    }

    public void setSendUserInfo(ComboConfig sendUserInfo) {
        this.sendUserInfo = sendUserInfo;
    }

    public GiftTextInfo getReceiveUserInfo() {
        return receiveUserInfo;
    }

    public void setReceiveUserInfo(GiftTextInfo receiveUserInfo) {
        this.receiveUserInfo = receiveUserInfo;
    }

    public int getGiftLuckTimes() {
        return giftLuckTimes;
    }

    public void setGiftLuckTimes(int giftLuckTimes) {
        this.giftLuckTimes = giftLuckTimes;
    }

    public int getGiftLuckReward() {
        return giftLuckReward;
    }

    public void setGiftLuckReward(int giftLuckReward) {
        this.giftLuckReward = giftLuckReward;
    }

    /** Queues a luck multiplier for the ticker; 0 (no luck) is not queued. */
    public void addLuckGiftQueue(int luckTimes) {
        // Negative values are skipped too: addLuckGiftQueue(-1) changes nothing, and
        // addLuckGiftQueue(10) appends 10 behind earlier entries.
        if (luckTimes > 0) {
            luckGiftQueue.offer(luckTimes);
        }
    }

    /**
     * Returns the live queue, not a copy, so polling it removes entries from this bean.
     */
    public Queue<Integer> getLuckGiftQueue() {
        return luckGiftQueue;
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String targetChatId) {
        this.targetChatId = targetChatId;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig animationConfig) {
        this.animationConfig = animationConfig;
    }

    public String getEffectsUrl() {
        return effectsUrl;
    }

    public void setEffectsUrl(String effectsUrl) {
        this.effectsUrl = effectsUrl;
    }

    public boolean isExternalBigEffects() {
        return externalBigEffects;
    }

    public void setExternalBigEffects(boolean externalBigEffects) {
        this.externalBigEffects = externalBigEffects;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }
}
