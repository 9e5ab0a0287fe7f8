/*
 * Feed entry with no data of its own, marked only with type 5.
 */
package com.jallazo.busniess.community.bean.item;

public class DividerItem extends BaseItem {

    public DividerItem(){
        setType(5);
    }
}
