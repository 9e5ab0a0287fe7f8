/*
 * Pairs a label with an enabled flag; the constructor sets both and there are no setters.
 */
package com.jallazo.busniess.chatroom.bean;

public class LabeledFlag {

    private String label;
    private boolean enabled;

    public LabeledFlag(String text, boolean enabled) {
        this.label = text;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
