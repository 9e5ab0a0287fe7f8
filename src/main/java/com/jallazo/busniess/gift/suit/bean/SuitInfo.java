/*
 * Holds a suit's display data: its name, banner image, banner link and item list. The static parse
 * method builds it from a JSON object. Missing string keys become empty strings through optString.
 * A missing "suit_list" yields an empty list, so getSuitList is non-null after parse.
 */
package com.jallazo.busniess.gift.suit.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuitInfo {

    private String name;
    private String banner;
    private String bannerUrl;
    private List<SuitItem> suitList;

    public List<SuitItem> getSuitList() {
        return suitList;
    }

    public void setSuitList(List<SuitItem> suitList) {
        this.suitList = suitList;
    }

    /**
     * jsonObject must be non-null; each "suit_list" element is turned into a SuitItem carrying
     * only its name and static icon.
     */
    public static SuitInfo parse(JSONObject jsonObject) {
        SuitInfo info = new SuitInfo();
        info.setName(jsonObject.optString("name"));
        info.setBanner(jsonObject.optString("banner"));
        info.setBannerUrl(jsonObject.optString("banner_url"));
        JSONArray ja = jsonObject.optJSONArray("suit_list");
        List<SuitItem> items = new ArrayList<>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                // Every element must be a JSON object: otherwise optJSONObject returns null and
                // the next line throws a NullPointerException out of parse.
                JSONObject jo = ja.optJSONObject(i);
                String itemName = jo.optString("item_name");
                String iconUrl = jo.optString("static_icon");
                SuitItem item = new SuitItem();
                item.setItemName(itemName);
                item.setStaticIcon(iconUrl);
                items.add(item);
            }
        }
        // Set even when empty, so readers of a parsed SuitInfo never see a null list.
        info.setSuitList(items);
        return info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
