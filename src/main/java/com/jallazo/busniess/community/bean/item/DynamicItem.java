/*
 * Feed entry marked with type 0 that wraps one DynamicInfo, which stays null until setDynamicInfo
 * is called.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.DynamicInfo;

public class DynamicItem extends BaseItem {

    private DynamicInfo dynamicInfo;

    public DynamicItem(){
        setType(0);
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
