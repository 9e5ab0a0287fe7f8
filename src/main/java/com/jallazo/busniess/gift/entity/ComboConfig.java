package com.jallazo.busniess.gift.entity;

/**
 * Sender of a gift message (senderInfo of GIFT_NOTIFY).
 */
public class ComboConfig {
    public String accid;
    public String inviteCode;
    public String nickName;
    public String headImage;
}
