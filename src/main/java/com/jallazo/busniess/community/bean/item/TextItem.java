/*
 * Feed entry with no payload, marked only with type 1.
 */
package com.jallazo.busniess.community.bean.item;

public class TextItem extends BaseItem {

    public TextItem(){
        setType(1);
    }
}
