/*
 * One selectable fleet option: id, name, a selected flag held as an int, and an icon, with
 * getters, setters and a parse that builds a new instance from a JSONObject.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class FleetConfigItemBean implements Serializable {

    private String id;
    private String name;
    /**
     * selected is an int rather than a boolean; optInt gives 0 for a missing key and keeps any
     * other number as sent.
     */
    private int selected;
    private String icon;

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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static FleetConfigItemBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FleetConfigItemBean info = new FleetConfigItemBean();
        // Missing id, name or icon become empty strings, not null.
        info.id = json.optString("id");
        info.name = json.optString("name");
        info.selected = json.optInt("selected");
        info.icon = json.optString("icon");
        return info;
    }
}
