package game.sdk.internal.download.fetch;

import java.io.File;

/**
 * Post-processing of a finished download (CoreEngine hands the downloaded file to it); it
 * answers with the extend info of the result, or null when the file cannot be used.
 */
public interface Downloader {

    void download(File downloadSource, long fileSize, Object extend, DownloadCallback callback);

    interface DownloadCallback {
        void onResult(Object extendInfo);
    }
}
