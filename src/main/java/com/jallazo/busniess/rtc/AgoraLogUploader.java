/*
 * Gathers the engine's log files from the app's external files directory, uploads each one,
 * deletes each file that uploads successfully, and sends one analytics report once every upload
 * has answered. upload() is the entry point, and the uploading flag blocks any new round until the
 * last callback of the current one. pendingPaths counts the uploads still waiting: each success or
 * failure removes its path, and the callback that empties it clears the flag and reports.
 * uploadedPaths keeps only the URLs of successful uploads.
 */
package com.jallazo.busniess.rtc;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.common.upload.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 声网引擎日志上传
 *
 */
public class AgoraLogUploader {

    /**
     * Created lazily by getInstance; volatile pairs with the double check there so other threads
     * see a fully built object.
     */
    private static volatile AgoraLogUploader instance;
    /**
     * Paths still waiting for an upload callback; when it becomes empty, the round is over.
     */
    private List<String> pendingPaths = new ArrayList<>();
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * True from the start of a non-empty batch until its last callback; while true, upload() does
     * nothing.
     */
    private boolean uploading = false;

    public static AgoraLogUploader getInstance() {
        if (instance == null) {
            synchronized (AgoraLogUploader.class) {
                if (instance == null) {
                    instance = new AgoraLogUploader();
                }
            }
        }
        return instance;
    }

    private AgoraLogUploader() {
    }

    /**
     * 上传引擎日志，上传中时忽略
     */
    public void upload(Context context) {
        // Returning here keeps the lists from being cleared while earlier callbacks still use
        // them.
        if (uploading) {
            return;
        }
        collectLogFiles(context);
    }

    /**
     * 收集日志文件
     */
    private void collectLogFiles(Context context) {
        // Reset at the start of every round, so each report covers only this round's uploads.
        pendingPaths.clear();
        uploadedPaths.clear();
        // getExternalFilesDir returns null when shared storage is unavailable; then no round
        // starts and uploading stays false.
        if(context.getExternalFilesDir("")==null){
            return;
        }
        String path = context.getExternalFilesDir("").getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (!dir.exists()) {
                return;
            }
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Only names with this prefix are queued. For example, two matching logs and one
                // other file give two pending paths.
                if (files[i].getName().startsWith("agorasdk")) {
                    String fileName = files[i].getName();
                    pendingPaths.add(path + "/" + fileName);
                }
            }
        }
        // When nothing matched, the flag stays false and no report is sent.
        if (!pendingPaths.isEmpty()) {
            uploading = true;
            for (String logPath : pendingPaths) {
                uploadFile(logPath);
            }
        }
    }

    private void uploadFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileUploader.getInstance().upload(path, 3, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // The URL is recorded before the path is removed, so the last callback's report
                // includes it.
                uploadedPaths.add(url);
                deleteFile(path);
                pendingPaths.remove(path);
                if (pendingPaths.size() == 0) {
                    uploading = false;
                    reportLogs(22, uploadedPaths);
                }

            }

            @Override
            public void onFailure() {
                // A failed file stays on disk but still counts toward finishing the round.
                pendingPaths.remove(path);
                if (pendingPaths.size() == 0) {
                    uploading = false;
                    reportLogs(22, uploadedPaths);
                }
            }
        });
    }

    private void deleteFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        file.delete();
    }

    private void reportLogs(int type, List<String> logUrls) {
        try {
            // If every upload failed, the list is empty and nothing is reported.
            if (!logUrls.isEmpty()) {
                JSONArray logUrlArray = new JSONArray();
                for (String logUrl : logUrls) {
                    logUrlArray.put(logUrl);
                }
                AnalyticsReporter.report(type, "意见反馈上传日志", logUrlArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
