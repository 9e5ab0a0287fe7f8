/*
 * Holds a tag's id, name and icon together with its category's id, name and icon, all as strings
 * with getters and setters and no logic.
 */
package com.jallazo.busniess.community.bean;

/**
 * A topic tag shown in the feed's topic row, with the category it is listed under.
 */
public class TopicTagBean {

    private String id;
    private String name;
    private String icon;
    /**
     * The category's values are copied into each tag rather than referenced, so tags of one
     * category repeat these three values.
     */
    private String categoryId;
    private String categoryName;
    private String categoryIcon;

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }
}
