package com.jallazo.busniess.gift.entity;

/**
 * A member who can receive a gift.
 */
public class GiftUserInfo {
    public String accid;
    public String nickName;
    public String headImage;
}
