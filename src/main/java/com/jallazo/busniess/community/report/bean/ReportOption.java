/*
 * Holds one selectable report reason: its display text, which ReportBtAdapter uses as the button
 * label, and a numeric id.
 */
package com.jallazo.busniess.community.report.bean;

public class ReportOption {
    private String text;
    private int id;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
