package com.jallazo.busniess.gift.entity;

/**
 * One line of the gift item's description flipper: a text and an optional icon (0 = none).
 */
public class GiftDescFlipper {

    private final String text;
    private final int icon;

    public GiftDescFlipper(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
