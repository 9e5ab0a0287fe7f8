/*
 * Feed entry marked with type 8 that holds one DynamicInfo; ShareDynamicItem sets the same type
 * value, so type alone does not separate them.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.DynamicInfo;

public class ForwardDynamicItem extends BaseItem {

    private DynamicInfo dynamicInfo;

    public ForwardDynamicItem(){
        setType(8);
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
