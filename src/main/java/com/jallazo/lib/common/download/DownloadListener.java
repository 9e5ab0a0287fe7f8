package com.jallazo.lib.common.download;

/**
 * Outcome of a resource download; subclasses override the names they use (and may call super).
 * onStart comes before the transfer; on success both onComplete and onSuccess are called, on
 * failure onError, onFailure and onFailed, on cancel onCancel. All on the main thread.
 */
public abstract class DownloadListener {
    public void onStart() {
    }

    public void onComplete() {
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onFailure() {
    }

    public void onFailed() {
    }

    public void onCancel() {
    }
}
