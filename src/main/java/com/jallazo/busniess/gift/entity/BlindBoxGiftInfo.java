/*
 * parse reads the box fields from a JSON object and builds the drawn gift through
 * GiftHelper.parseGift. The fields are exposed only through getters.
 */
package com.jallazo.busniess.gift.entity;

import com.jallazo.busniess.gift.resource.GiftHelper;

import org.json.JSONObject;

/**
 * Result of opening a CP blind box: the drawn gift, its token, the box type (1 = man) and the
 * refresh chances left.
 */
public class BlindBoxGiftInfo {

    private String token;
    private String giftId;
    private int boxType;
    private int times;
    private GiftEntity gift;

    /**
     * The object must not be null. Missing strings read as "" and missing numbers as 0.
     */
    public static BlindBoxGiftInfo parse(JSONObject object) {
        BlindBoxGiftInfo info = new BlindBoxGiftInfo();
        info.token = object.optString("gift_token");
        info.giftId = object.optString("gift_id");
        info.boxType = object.optInt("box_type");
        info.times = object.optInt("times");
        JSONObject giftObj = object.optJSONObject("gift_info");
        // When there is no nested "gift_info" object, the gift is parsed from the top-level object
        // itself.
        info.gift = GiftHelper.parseGift(giftObj != null ? giftObj : object);
        return info;
    }

    public String getToken() {
        return token;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getBoxType() {
        return boxType;
    }

    public int getTimes() {
        return times;
    }

    public GiftEntity getGift() {
        return gift;
    }
}
