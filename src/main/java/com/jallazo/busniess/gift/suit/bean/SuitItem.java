/*
 * Holds one suit item's name and static icon URL; SuitInfo.parse fills it, and the banner adapter
 * reads the icon.
 */
package com.jallazo.busniess.gift.suit.bean;

public class SuitItem {

    private String itemName;
    private String staticIcon;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStaticIcon() {
        return staticIcon;
    }

    public void setStaticIcon(String staticIcon) {
        this.staticIcon = staticIcon;
    }
}
