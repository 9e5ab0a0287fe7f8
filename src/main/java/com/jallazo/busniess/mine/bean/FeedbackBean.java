/*
 * A Serializable holder for one feedback submission, filled by FeedbackActivity through its
 * setters.
 */
package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * A feedback the user sends: its type, reason text, image URLs and contact.
 */
public class FeedbackBean implements Serializable {
    private String type;
    private String reason;
    /**
     * FeedbackActivity sets this to an empty string.
     */
    private String img;
    private String contact;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
