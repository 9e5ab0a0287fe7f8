/*
 * Carries the result of opening an airdrop as read-only fields: the order it belongs to, the gift
 * and its icon, the gift count, and the price as a string.
 */
package com.jallazo.busniess.airdrops.bean;

/**
 * What the user grabbed from an airdrop.
 */
public class AirdropsOpenBean {

    private String order_id;
    private String gift_id;
    private String gift_name;
    private String static_icon;
    private int gift_num;
    private String dPrice;

    public String getOrder_id() {
        return order_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getStatic_icon() {
        return static_icon;
    }

    public int getGift_num() {
        return gift_num;
    }

    public String getdPrice() {
        return dPrice;
    }
}
