/*
 * Holds what a CommonH5View page is built from: the url to load, a title and a transparency flag
 * starting false; title has only a getter, so nothing shown here assigns it.
 */
package com.jallazo.busniess.nativeh5.model;

public class PageParams {
    //加载的url地址
    private String url;

    private String title;

    // 是否设置webview背景透明
    private boolean transparent = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
}
