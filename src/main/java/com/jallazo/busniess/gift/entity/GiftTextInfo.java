/*
 * Holds one floating text label with hint, extra and tag strings; withText goes through create and
 * fills the other three with empty strings rather than nulls.
 */
package com.jallazo.busniess.gift.entity;

public class GiftTextInfo {
    public String text;
    public String hint;
    public String extra;
    public String tag;

    public static GiftTextInfo withText(String text) {
        return create(text, "", "", "");
    }

    public static GiftTextInfo create(String text, String hint, String extra, String tag) {
        GiftTextInfo info = new GiftTextInfo();
        info.text = text;
        info.hint = hint;
        info.extra = extra;
        info.tag = tag;
        return info;
    }
}
