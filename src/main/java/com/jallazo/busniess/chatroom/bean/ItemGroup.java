package com.jallazo.busniess.chatroom.bean;

import java.util.List;

/**
 * A titled list of UserBrief. items is kept as given and is null until set.
 */
public class ItemGroup {
    private String title;
    private List<UserBrief> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserBrief> getItems() {
        return items;
    }

    public void setItems(List<UserBrief> items) {
        this.items = items;
    }
}
