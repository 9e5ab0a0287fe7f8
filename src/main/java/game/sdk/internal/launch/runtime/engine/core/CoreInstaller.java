package game.sdk.internal.launch.runtime.engine.core;

import game.sdk.internal.download.model.LoadType;

/**
 * Installs the game runtime core of one engine: download (install with url), check (verify) and
 * unpack (install with a load root). The dispatcher picks the installer by engine.
 */
public interface CoreInstaller {

    long install(int engine, LoadType loadType, String loadRoot, String url, String sign, String version,
                 String priority, CoreInstallListener listener);

    void verify(int engine, String loadRoot, CoreResultCallback callback);

    void install(int engine, String loadRoot, CoreInstallCallback callback);

    void cancel(int engine, long taskId);

    interface CoreInstallListener {
        void onStart();

        void onProgress(long current, long total);

        void onSuccess(String path, long packageSize, long installDirSize);

        void onFailure(int code, Throwable error);
    }

    interface CoreResultCallback {
        void onResult(Throwable error);

        void onResult(boolean installed, String localDir, String corePath);
    }

    /** Told the outcome of an unpack; the loader's implementation is CoreLoader.CoreInstallCallbackImpl. */
    interface CoreInstallCallback {
    }
}
