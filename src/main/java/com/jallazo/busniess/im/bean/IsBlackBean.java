package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * Blacklist check result: status "1" when uid is blocked.
 */
public class IsBlackBean implements Serializable {
    private String uid;
    private String status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
