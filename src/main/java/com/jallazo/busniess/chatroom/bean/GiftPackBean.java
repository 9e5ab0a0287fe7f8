/*
 * Groups the pack data of one response: an ExistingPack plus two GiftPackInfo entries, one for the
 * wedding pack and one for the sugar pack, each built by that part's own parse.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class GiftPackBean implements Serializable {

    private ExistingPack existingPack;
    private GiftPackInfo weddingPackInfo;
    private GiftPackInfo sugarPackInfo;

    public ExistingPack getExistingPack() {
        return existingPack;
    }

    public void setExistingPack(ExistingPack existingPack) {
        this.existingPack = existingPack;
    }

    public GiftPackInfo getWeddingPackInfo() {
        return weddingPackInfo;
    }

    public void setWeddingPackInfo(GiftPackInfo weddingPackInfo) {
        this.weddingPackInfo = weddingPackInfo;
    }

    public GiftPackInfo getSugarPackInfo() {
        return sugarPackInfo;
    }

    public void setSugarPackInfo(GiftPackInfo sugarPackInfo) {
        this.sugarPackInfo = sugarPackInfo;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static GiftPackBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        GiftPackBean info = new GiftPackBean();
        // optJSONObject returns null for a missing or non-object key, and ExistingPack.parse and
        // GiftPackInfo.parse both return null for null, so any of the three parts can be null
        // afterwards.
        info.existingPack = ExistingPack.parse(json.optJSONObject("existingPack"));
        info.weddingPackInfo = GiftPackInfo.parse(json.optJSONObject("weddingPackInfo"));
        info.sugarPackInfo = GiftPackInfo.parse(json.optJSONObject("sugarPackInfo"));
        return info;
    }
}
