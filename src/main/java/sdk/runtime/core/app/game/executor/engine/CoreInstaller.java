/*
 * Declares the asynchronous contract for a runtime core. A check answers through
 * CoreResultCallback, a download reports its start, progress and outcome through
 * CoreInstallListener and returns a long, and installation answers through CoreInstallCallback.
 * Each call carries an engine int, and cancel takes an engine together with a long task id.
 */
package sdk.runtime.core.app.game.executor.engine;

import game.sdk.internal.download.model.LoadType;

/**
 * Runtime core installer used by app.game.loader.CoreLoader: is the core of a url installed,
 * download it, unpack it.
 */
public interface CoreInstaller {

    void isCoreInstalled(int engine, String url, CoreResultCallback callback);

    long startDownload(int engine, LoadType loadType, String localDir, String etCorePath, String url,
                       String version, String hash, CoreInstallListener listener);

    void install(int engine, String etCorePath, CoreInstallCallback callback);

    void cancel(int engine, long taskId);

    interface CoreResultCallback {
        void onFailure(Throwable error);

        void onResult(boolean isInstalled, String localDir, String etCorePath);
    }

    interface CoreInstallListener {
        void onDownloadStart();

        void onDownloadProgress(long current, long total);

        /**
         * Reports two sizes: the downloaded package and the unpacked install directory.
         */
        void onSuccess(String etCorePath, long corePackageSize, long coreInstallDirSize);

        void onFailure(int code, Throwable error);
    }

    interface CoreInstallCallback {
        void onSuccess(String etCorePath);

        void onFailure(Throwable error);
    }
}
