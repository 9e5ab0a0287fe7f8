/*
 * Downloads and installs the game package for one GameInfo and reports the outcome to a
 * StageListener under LoadStage.LoadPackage. load either finishes at once when the package is
 * already installed or sends a LoadRequest to the GamePackageManager with packageDownloadListener.
 * That listener's success stores the game path and calls install with packageInstallListener,
 * whose success reports the stage. The stopped flag, cleared by load and set by cancel, makes
 * later callbacks return without effect, and the download's start, success and failure feed one
 * report event.
 */
package app.game.loader;

import android.content.Context;

import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.download.model.LoadType;
import sdk.runtime.core.report.ReportEvent;
import sdk.runtime.core.report.ReportUtil;
import sdk.runtime.core.app.game.executor.ExecutorProvider;
import sdk.runtime.core.app.game.executor.pkg.GamePackageManager;

import tech.sud.mgp.R;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public class PackageLoader implements LoadStep {
    public static final String TAG = PackageLoader.class.getSimpleName();

    public final Context context;
    public final GamePackageManager packageManager;
    public GameInfo gameInfo;
    /**
     * Id returned by the package manager's download, passed to cancel; it stays 0 until a download
     * is requested.
     */
    public long taskId = 0;
    public final StageListener callback;
    public boolean stopped = false;
    public long gameId = 0;

    public PackageLoader(Context context, ExecutorProvider executorProvider, StageListener callback) {
        this.context = context;
        this.packageManager = executorProvider.getPackageLoader();
        this.callback = callback;
    }

    @Override
    public void load(GameInfo gameInfo, int engine, String sdkEtCfg) {
        // Cleared first so a reused loader reacts to callbacks again; this happens even when the
        // null check below fails.
        stopped = false;
        if (gameInfo == null) {
            String message = "null == gameInfo";
            callback.onStageError(LoadStage.LoadPackage, -1, message);
            return;
        }
        this.gameInfo = gameInfo;
        gameId = gameInfo.mgId;
        // An installed package skips the request entirely, and taskId keeps its previous value,
        // which cancel then passes on.
        if (gameInfo.isInstalled) {
            callback.onStageStart(LoadStage.LoadPackage);
            return;
        }
        String eUrl = "";
        // Only engine 1 takes the url from gameInfo.eUrl; any other engine keeps the empty string,
        // so for engine 2 the check below fails even when eUrl is set.
        if (1 == gameInfo.engine) {
            eUrl = gameInfo.eUrl;
        }
        if (null == eUrl || eUrl.isEmpty()) {
            String message = "null == gameInfo.eUrl || gameInfo.eUrl.isEmpty()";
            callback.onStageError(LoadStage.LoadPackage, -1, message);
            return;
        }
        // Version and hash are copied without checks; the load type marks the request as a game
        // package rather than a core.
        LoadRequest loadRequest = new LoadRequest();
        loadRequest.engine = gameInfo.engine;
        loadRequest.loadType = LoadType.LoadMGPackageGamePackage;
        loadRequest.gameId = gameInfo.mgId;
        loadRequest.url = eUrl;
        loadRequest.version = gameInfo.version;
        loadRequest.hash = gameInfo.hash;
        taskId = packageManager.download(loadRequest, packageDownloadListener);
    }

    @Override
    public void cancel() {
        // Set before the manager call so any callback still in flight returns early.
        stopped = true;
        if (gameInfo == null) {
            return;
        }
        packageManager.cancel(gameInfo.engine, taskId);
    }

    public final GamePackageManager.DownloadListener packageDownloadListener = new GamePackageManager.DownloadListener() {
        public ReportEvent reportEvent;

        @Override
        public void onDownloadProgress(long current, long total) {
            SudLogger.v(TAG, "PackageDownloadListener.onDownloadProgress " + current + "/" + total);
            if (stopped) {
                return;
            }
            // Byte counts are passed unchanged, e.g. 512 of 2048 bytes arrives as current 512,
            // total 2048.
            callback.onStageProgress(LoadStage.LoadPackage, current, total);
        }

        @Override
        public void onProgress(long current, long total, PkgDownloadStatus status) {
            // Unused
        }

        @Override
        public void onDownloadStart() {
            SudLogger.d(TAG, "PackageDownloadListener.onDownloadStart");
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_start));
            // The event is created only here, so a failure that arrives without a prior start is
            // not reported; the engine is added later, on success or failure.
            reportEvent = new ReportEvent("downloadGamePkg");
        }

        @Override
        public void onSuccess(String etGamePath) {
            SudLogger.v(TAG, "PackageDownloadListener.onSuccess");
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_finish));
            // The downloaded path is stored before install starts, and install is started before
            // the report is sent.
            gameInfo.gamePath = etGamePath;
            packageManager.install(gameInfo.engine, etGamePath, packageInstallListener);
            if (reportEvent != null) {
                if (gameInfo != null) {
                    reportEvent.put("engine", gameInfo.engine);
                }
                // Type 2 marks a game package; the core loader reports type 1.
                reportEvent.put("package_type", 2);
                reportEvent.code = 0;
                reportEvent.message = "success";
                reportEvent.setElapsed(gameId);
                ReportUtil.report(reportEvent);
            }
        }

        @Override
        public void onUnzipProgress(long progress) {
            // Unused
        }

        @Override
        public void onFailure(int code, Throwable error) {
            SudLogger.e(TAG, "PackageDownloadListener.onFailure:", error);
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_fail));
            String errorMessage = error.toString();
            callback.onStageError(LoadStage.LoadPackage, code, errorMessage);

            if (reportEvent != null) {
                if (gameInfo != null) {
                    reportEvent.put("engine", gameInfo.engine);
                }
                reportEvent.put("package_type", 2);
                reportEvent.code = code;
                if (errorMessage != null) {
                    // The error text replaces the event message only when it is present.
                    reportEvent.message = errorMessage;
                }
                reportEvent.setElapsed(gameId);
                ReportUtil.report(reportEvent);
            }
        }
    };

    /**
     * Install progress surfaces only as status text; onSuccess is the one place on the download
     * path that reports the LoadPackage stage.
     */
    public final GamePackageManager.PrepareCallback packageInstallListener = new GamePackageManager.PrepareCallback() {
        @Override
        public void onInstallStart() {
            SudLogger.d(TAG, "PackageInstallListener.onInstallStart");
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_install_game_package_start));
        }

        @Override
        public void onSuccess() {
            SudLogger.d(TAG, "PackageInstallListener.onSuccess");
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_install_game_package_download_finish));
            callback.onStageStart(LoadStage.LoadPackage);
        }
    };
}
