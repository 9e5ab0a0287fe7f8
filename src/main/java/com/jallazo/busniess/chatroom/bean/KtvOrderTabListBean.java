package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class KtvOrderTabListBean implements Serializable {

    private String remainFreeOrderCount;

    public String getRemainFreeOrderCount() {
        return remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }
}
