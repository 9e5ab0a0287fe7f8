/*
 * Base for feed entries; the subclasses shown here set the int type in their constructors.
 */
package com.jallazo.busniess.community.bean.item;

public class BaseItem {

    private int type;
    private boolean flag = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
