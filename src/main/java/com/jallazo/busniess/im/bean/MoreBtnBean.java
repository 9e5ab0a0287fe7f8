package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * An entry of the chat "more" panel: a local one (icon resource) or a remote one (iconUrl, H5 url opened as page or dialog with per / scrollHeightType), shown between startTime and endTime.
 */
public class MoreBtnBean implements Serializable {
    private String id;
    private String name;
    private int icon;
    private String iconUrl;
    private String url;
    private boolean local;
    private boolean needShowTag;
    private int per;
    private int scrollHeightType;
    private int startTime;
    private int endTime;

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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isNeedShowTag() {
        return needShowTag;
    }

    public void setNeedShowTag(boolean needShowTag) {
        this.needShowTag = needShowTag;
    }

    public int getPer() {
        return per;
    }

    public void setPer(int per) {
        this.per = per;
    }

    public int getScrollHeightType() {
        return scrollHeightType;
    }

    public void setScrollHeightType(int scrollHeightType) {
        this.scrollHeightType = scrollHeightType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
