/*
 * A value object for one emoji: the bracketed token matched in message text, a name, its bitmap,
 * and a width and height. It only stores what the setters give it; no field is checked or derived.
 */
package com.jallazo.busniess.im.face;

import java.io.Serializable;

/**
 * One emoji: its token text "[name]" (filter) and bitmap.
 */
public class Emoji implements Serializable {
    private String filter;
    private String name;
    private android.graphics.Bitmap icon;
    /**
     * An unset width or height reads as 0, the int default.
     */
    private int width;
    private int height;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public android.graphics.Bitmap getIcon() {
        return icon;
    }

    public void setIcon(android.graphics.Bitmap icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
