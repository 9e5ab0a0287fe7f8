/*
 * RUNNING maps a "url|absolute path" key to the listeners waiting on that download. start either
 * joins an existing entry or creates one and launches a DownloadTask. That task's listener removes
 * the entry and passes the outcome to every waiter. The entry lives from the first start until the
 * outcome arrives, so a later start begins a fresh download.
 */
package com.jallazo.lib.common.download;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads a URL into a file once at a time: while a download of the same URL to the same file
 * runs, a second request only joins its listeners and hears the same outcome.
 */
public class ExclusiveDownloader {

    /**
     * Guarded by synchronizing on the map itself: start touches it on the caller's thread, finish
     * on the main thread.
     */
    private static final Map<String, List<DownloadListener>> RUNNING = new HashMap<>();

    private final DownloadRequest request;
    private final File targetFile;
    private final DownloadListener listener;

    public ExclusiveDownloader(DownloadRequest request, File targetFile, DownloadListener listener) {
        this.request = request;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    public void start() {
        // The same URL into two different files gives two keys and two downloads.
        final String key = request.getUrl() + "|" + targetFile.getAbsolutePath();
        synchronized (RUNNING) {
            List<DownloadListener> waiting = RUNNING.get(key);
            if (waiting != null) {
                if (listener != null) {
                    waiting.add(listener);
                    // A joiner hears onStart at once on the caller's thread, because the task's
                    // own onStart reaches only the first caller's listener.
                    listener.onStart();
                }
                return;
            }
            waiting = new ArrayList<>();
            if (listener != null) waiting.add(listener);
            RUNNING.put(key, waiting);
        }
        new DownloadTask(request, targetFile, new DownloadListener() {
            @Override
            public void onStart() {
                if (listener != null) listener.onStart();
            }

            private List<DownloadListener> finish() {
                synchronized (RUNNING) {
                    // Removing under the lock ends the joining window: any later start finds no
                    // entry and begins its own download.
                    List<DownloadListener> l = RUNNING.remove(key);
                    return l != null ? l : new ArrayList<DownloadListener>();
                }
            }

            @Override
            public void onComplete() {
                // Every waiter gets the same pair of calls, in the order it joined.
                for (DownloadListener l : finish()) {
                    l.onComplete();
                    l.onSuccess();
                }
            }

            @Override
            public void onError() {
                for (DownloadListener l : finish()) {
                    l.onError();
                    l.onFailure();
                    l.onFailed();
                }
            }

            @Override
            public void onCancel() {
                for (DownloadListener l : finish()) {
                    l.onCancel();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
