/*
 * Holds a draft that PublishDynamicDetailActivity turns into JSON with Gson and stores in a
 * per-user preference when the screen closes with unsent text.
 */
package com.jallazo.busniess.community.bean.publish;

import java.util.ArrayList;

/**
 * Unsent post draft kept per user (pref dynamic_publish_script<userId>): text, type (1 pictures, 2 video) and the chosen files.
 */
public class PublishScriptBean {

    private String content;
    /**
     * The publish screen defaults to 3 when its starting intent has no key_type, so a draft may
     * also carry 3.
     */
    private int type;
    /**
     * Whatever list the publish screen held, which is null when no pictures were chosen.
     */
    private ArrayList<String> imagePaths;
    /**
     * Holds one path, or null when no video was picked.
     */
    private String videoPaths;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(String videoPaths) {
        this.videoPaths = videoPaths;
    }
}
