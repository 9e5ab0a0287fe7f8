/*
 * Parses a gift tag JSON object into text, colour and a list of non-empty head image urls. Setters
 * let callers change them afterwards.
 */
package com.jallazo.busniess.gift.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Corner tag of a gift item ("gift_tag"/"gift_tag2"): text, colour ("#a" or "#a,#b") or head images.
 */
public class GiftTagInfo {

    private String giftTagText;
    private String giftTagColor;
    private List<String> headImageList;

    /** Returns null for a missing or empty object. */
    public static GiftTagInfo parse(JSONObject object) {
        // An object with no keys, {}, returns null just like a missing one.
        if (object == null || object.length() == 0) {
            return null;
        }
        GiftTagInfo info = new GiftTagInfo();
        // optString gives "" for a missing key, so text and colour are not null after parse.
        info.giftTagText = object.optString("text");
        info.giftTagColor = object.optString("color");
        JSONArray heads = object.optJSONArray("head_image");
        // The list stays null when "head_image" is absent or not an array. It is empty when the
        // array has no usable entries.
        if (heads != null) {
            info.headImageList = new ArrayList<>();
            for (int i = 0; i < heads.length(); i++) {
                String head = heads.optString(i);
                // Empty entries are skipped, so ["a","","b"] gives [a, b].
                if (head != null && head.length() > 0) {
                    info.headImageList.add(head);
                }
            }
        }
        return info;
    }

    public String getGiftTagText() {
        return giftTagText;
    }

    public void setGiftTagText(String giftTagText) {
        this.giftTagText = giftTagText;
    }

    public String getGiftTagColor() {
        return giftTagColor;
    }

    public void setGiftTagColor(String giftTagColor) {
        this.giftTagColor = giftTagColor;
    }

    public List<String> getHeadImageList() {
        return headImageList;
    }

    public void setHeadImageList(List<String> headImageList) {
        this.headImageList = headImageList;
    }
}
