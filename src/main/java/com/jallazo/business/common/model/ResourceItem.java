package com.jallazo.business.common.model;

/**
 * One downloadable resource pack: where it comes from (url, md5), where it goes (dir/name), its
 * version, and the pref keys that record the version held and whether the download finished.
 */
public class ResourceItem {

    private String url;
    private String md5;
    private String dir;
    private String name;
    private int version;
    private String prefKey;
    private String doneKey;
    private volatile boolean downloading;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getDoneKey() {
        return doneKey;
    }

    public void setDoneKey(String doneKey) {
        this.doneKey = doneKey;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
