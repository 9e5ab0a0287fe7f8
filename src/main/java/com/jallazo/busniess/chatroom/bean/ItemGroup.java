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

    public List<UserBrief> getUserList() {
        return items;
    }

    /**
     * Landlords result: the title names the landlord when the landlord won; otherwise a farmer
     * won and any farmer's id is returned.
     */
    public String getWinnerUid() {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        if (items != null) {
            for (UserBrief item : items) {
                if (!item.isEnabled()) {
                    return item.getUid();
                }
            }
        }
        return "";
    }
}
