/*
 * Serializable holder of one sticker series: its id, name, icon and list of faces. Each field has
 * a get/set pair with no checks, and every getter returns null until its setter runs.
 */
package com.jallazo.busniess.im.face;

import java.io.Serializable;

/**
 * A series of faces (stickers).
 */
public class SeriesFaceGroup implements Serializable {
    private String id;
    private String name;
    private String icon;
    /**
     * The setter keeps the list it is given, not a copy, so later changes the caller makes to that
     * list show up here.
     */
    private java.util.List<SeriesFace> seriesBeans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public java.util.List<SeriesFace> getSeriesBeans() {
        return seriesBeans;
    }

    public void setSeriesBeans(java.util.List<SeriesFace> seriesBeans) {
        this.seriesBeans = seriesBeans;
    }
}
