package com.jallazo.busniess.gift.entity;

import org.json.JSONObject;

/**
 * Privilege of a CP gift ("privilege"): description text and the number of free uses left.
 */
public class Privilege {

    private String text;
    private int num;

    /** Returns null for a missing object. */
    public static Privilege parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        Privilege privilege = new Privilege();
        privilege.text = object.optString("text");
        privilege.num = object.optInt("num");
        return privilege;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
