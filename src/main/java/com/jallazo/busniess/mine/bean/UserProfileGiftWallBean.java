package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * The gift wall summary on a profile: gifts lit out of the total.
 */
public class UserProfileGiftWallBean implements Serializable {
    private String total;
    private String lighted;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLighted() {
        return lighted;
    }

    public void setLighted(String lighted) {
        this.lighted = lighted;
    }
}
