/*
 * A tag bean that can be built from JSON with parse or filled through setters.
 */
package com.jallazo.busniess.mine.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A tag a user may put on the profile (USER_TAGS_URL "tags": {id, tag}).
 */
public class UserTagBean implements Serializable {
    private String id;
    private String tag;
    private boolean selected;

    /**
     * A null json gives a bean with null id and tag and selected false. Missing keys give "" for
     * the strings and 0, meaning not selected, for selected. Only an exact 1 selects the tag.
     */
    public static UserTagBean parse(JSONObject json) {
        UserTagBean bean = new UserTagBean();
        if (json != null) {
            bean.id = json.optString("id");
            bean.tag = json.optString("tag");
            bean.selected = json.optInt("selected") == 1;
        }
        return bean;
    }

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
