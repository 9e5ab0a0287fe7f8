/*
 * Serializable holder for one choosable title: an id, its text and a selection flag.
 */
package com.jallazo.busniess.intimatefriend.bean;


import java.io.Serializable;
import java.util.List;

/**
 * A relation title that can be chosen for an intimate friend.
 */
public class IntimateFriendTagBean implements Serializable {
    private String id;
    private String tag;
    /**
     * Starts false and changes only through setSelected. Nothing here keeps a single tag selected,
     * so callers clear the others themselves.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
