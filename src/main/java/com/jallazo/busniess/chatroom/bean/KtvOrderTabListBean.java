/*
 * One tab of a KTV order list: id, name and a remaining free order count, each behind a getter and
 * setter.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class KtvOrderTabListBean implements Serializable {

    /**
     * The free order count is a string, so nothing here parses it or checks that it is
     * non-negative.
     */
    private String remainFreeOrderCount;
    private String id;
    private String name;

    public String getRemainFreeOrderCount() {
        return remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
