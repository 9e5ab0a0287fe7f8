/*
 * Plain holder for one string value, null until set.
 */
package com.jallazo.busniess.mine.bean;

public class ValueBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
