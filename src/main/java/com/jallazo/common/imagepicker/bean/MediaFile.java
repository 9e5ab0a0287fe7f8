/*
 * A plain, Serializable data holder for one media entry, so instances can travel inside Intent
 * extras and Bundles. The picker pagers fill it from MediaStore rows. equals is not overridden, so
 * selection lists match entries only by object identity.
 */
package com.jallazo.common.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture or video on the device. type: 0 picture, 1 video. duration in ms, size in bytes.
 */
public class MediaFile implements Serializable {

    /**
     * Absolute filesystem path read from the MediaStore data column; the pagers drop any row whose
     * path is null or names no existing file.
     */
    private String path;
    private String mimeType;
    /**
     * Only the parent directory's name, not its full path. It is set while rows are grouped into
     * folders, not by the row readers.
     */
    private String folderName;
    private int type;
    /**
     * Bytes from the SIZE column; VideoPickerPager compares it against its megabyte limit.
     */
    private long size;
    /**
     * Stays 0 for pictures and when the video table has no duration column.
     */
    private long duration;
    private int width;
    private int height;
    private long dateToken;
    private String videoThumb;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

}
