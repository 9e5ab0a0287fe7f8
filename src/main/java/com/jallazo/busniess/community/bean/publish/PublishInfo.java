/*
 * Mutable holder for one post request, which DynamicPublisher fills and passes to
 * PublishApi.publishDynamic. For image posts, type is 1 and only content, imagePaths, cover and
 * topic are set. For video posts, type is 2, and videoPath, fileSize, duration, width and height
 * are also set, while imagePaths holds the single uploaded cover id.
 */
package com.jallazo.busniess.community.bean.publish;

import java.util.List;

public class PublishInfo {

    private int type;
    private String content;
    /**
     * Holds the ids returned by the uploader, in selection order for image posts and as a single
     * cover id for video posts.
     */
    private List<String> imagePaths;
    private String videoPath;
    private long fileSize;
    private long duration;
    private int width;
    private int height;
    /**
     * Takes the caller's cover argument as given, separate from any uploaded cover image, which
     * goes into imagePaths.
     */
    private String cover;
    private String topic;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
