package com.jallazo.common.imagepicker.bean;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * A folder of media on the device, named by its directory; the first file is its cover.
 */
public class ImageFolder implements Serializable {

    public ImageFolder() {
    }

    public ImageFolder(String name) {
        this.name = name;
    }


    private String name;
    private String coverPath;
    private List<MediaFile> files = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<MediaFile> getFiles() {
        return files;
    }

    public void setFiles(List<MediaFile> files) {
        this.files = files;
    }

}
