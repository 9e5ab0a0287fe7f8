package com.jallazo.lib.common.download;

/** What to download: the URL, whether a failed transfer is tried once more, and whether it can be cancelled. */
public class DownloadRequest {
    private String url;
    private boolean retry;
    private boolean cancelable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
