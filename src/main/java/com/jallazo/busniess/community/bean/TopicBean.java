/*
 * Holds one topic with its category as plain fields. It is Serializable so that a whole topic can
 * travel as an Intent extra. PublishDynamicDetailActivity reads it back from key_topic_bean, shows
 * its name after a "#" and sends its id as the post's topic.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * A topic of the community (type 2 = highlighted, 3 = the add-topic chip), with its category.
 */
public class TopicBean implements Serializable {

    /**
     * Becomes the published post's topic; with no topic the publish screen sends an empty string
     * instead.
     */
    private String id;
    private String name;
    /**
     * Plain int with no checks; values other than those the class comment names are simply stored.
     */
    private int type;
    private String cover;
    private String desc;
    private String categoryId;
    private String categoryName;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
}
