package com.jallazo.common.imagepicker.bean;

import java.io.Serializable;

/**
 * A picture to show in the gallery or a post: its url (or local path), a cover (thumbnail, falls
 * back to the url), a type and whether it is a GIF.
 */
public class ImageInfo implements Serializable {

    private String url;
    private String cover;
    private int type;
    private boolean gif;
    /** Width to height, as text ("1.5"). */
    private String ratio;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover == null || cover.isEmpty() ? url : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

}
