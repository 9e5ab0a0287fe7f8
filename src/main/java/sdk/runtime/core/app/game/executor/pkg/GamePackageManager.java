/*
 * Declares the game package counterpart. download takes a LoadRequest and answers through
 * DownloadListener, which reports raw download progress, progress combined with a
 * PkgDownloadStatus, and unzip progress before success with the game path. install answers through
 * PrepareCallback, which has no failure callback.
 */
package sdk.runtime.core.app.game.executor.pkg;

import game.sdk.internal.download.model.LoadRequest;
import tech.sud.mgp.core.PkgDownloadStatus;

/**
 * Game package download and install used by app.game.loader.PackageLoader.
 */
public interface GamePackageManager {

    long download(LoadRequest request, DownloadListener listener);

    void install(int engine, String etGamePath, PrepareCallback callback);

    void cancel(int engine, long taskId);

    interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long current, long total);

        void onProgress(long current, long total, PkgDownloadStatus status);

        void onUnzipProgress(long progress);

        void onSuccess(String etGamePath);

        void onFailure(int code, Throwable error);
    }

    interface PrepareCallback {
        void onInstallStart();

        void onSuccess();
    }
}
