/*
 * Feed entry marked with type 2 that has only getters for its title and its list of
 * DynamicRecommendInfo, so neither can be set through this class.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.DynamicRecommendInfo;

import java.util.List;

public class RecommendItem extends BaseItem {

    private String title;
    private List<DynamicRecommendInfo> recommends;

    public RecommendItem(){
        setType(2);
    }

    public String getTitle() {
        return title;
    }

    public List<DynamicRecommendInfo> getRecommends() {
        return recommends;
    }
}
