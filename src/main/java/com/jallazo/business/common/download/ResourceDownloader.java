/*
 * Starts file downloads after rewriting the URL's host through HostMapper. download uses the
 * "gift_catch_switch" config flag, true by default, to choose between an ExclusiveDownloader and a
 * plain DownloadTask. downloadTask always builds a cancelable request and returns its task.
 * startTask checks its input and runs the task on AsyncTask's shared pool. Every request built
 * here has retry disabled.
 */
package com.jallazo.business.common.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.download.DownloadRequest;
import com.jallazo.lib.common.download.DownloadTask;
import com.jallazo.lib.common.download.ExclusiveDownloader;

import java.io.File;

/**
 * 下载资源, 调用{@link #download(String, File, DownloadListener)}方法
 * @see DownloadRequest
 * @see DownloadTask
 */
public class ResourceDownloader {
    public static void download(final String url, final File targetFile, final DownloadListener listener) {
        String mappedUrl = HostMapper.getInstance().mapHost(url);
        final DownloadRequest request = new DownloadRequest();
        request.setUrl(mappedUrl);
        request.setRetry(false);
        // With the flag on, an empty URL or a null target makes the call do nothing and the
        // listener is never called; with it off, startTask applies the same check.
        boolean checkDeduplication = ConfigManager.getInstance().getBoolean2("gift_catch_switch", true);
        if (checkDeduplication) {
            if (!TextUtils.isEmpty(request.getUrl()) && targetFile != null) {
                final ExclusiveDownloader downloader = new ExclusiveDownloader(request, targetFile, listener);
                downloader.start();
            }
        } else {
            startTask(request, targetFile, listener);
        }
    }

    public static DownloadTask downloadTask(String url, File targetPath, final DownloadListener listener) {
        String mappedUrl = HostMapper.getInstance().mapHost(url);
        final DownloadRequest request = new DownloadRequest();
        request.setUrl(mappedUrl);
        request.setRetry(false);
        request.setCancelable(true);
        return startTask(request, targetPath, listener);
    }

    public static DownloadTask startTask(DownloadRequest request, File targetFile, final DownloadListener listener) {
        // Returns null instead of a task when the request, its URL or the target is missing, so
        // callers of downloadTask must handle null.
        if (request == null || TextUtils.isEmpty(request.getUrl()) || targetFile == null) return null;
        final DownloadTask task = new DownloadTask(request, targetFile, listener);
        // THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of queueing on
        // AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

}
