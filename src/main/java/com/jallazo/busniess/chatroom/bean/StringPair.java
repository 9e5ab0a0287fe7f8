/*
 * Holds two mutable strings, first and second, with no validation; equals and hashCode stay the
 * Object defaults.
 */
package com.jallazo.busniess.chatroom.bean;

public class StringPair {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
