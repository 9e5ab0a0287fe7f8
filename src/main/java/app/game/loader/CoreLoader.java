/*
 * Loads the game runtime core named by the arm64-v8a entry of the global config. load checks that
 * entry, asks the CoreInstaller whether the core is already present, and otherwise downloads and
 * then installs it. Control passes through chained callbacks: the check callback either finishes
 * at once or starts a download, coreDownloadListener hands a finished download to install, and
 * coreInstallListener stores the core path on the shared GameInfo. Every step reports to the
 * StageListener under LoadStage.LoadCore, and the stopped flag, cleared by load and set by cancel,
 * makes later callbacks return without effect.
 */
package app.game.loader;

import android.content.Context;

import sdk.runtime.core.config.ConfigModel;
import game.sdk.internal.download.model.LoadType;
import sdk.runtime.core.env.AppConfig;
import sdk.runtime.core.report.ReportEvent;
import sdk.runtime.core.report.ReportUtil;
import sdk.runtime.core.app.game.executor.ExecutorProvider;
import sdk.runtime.core.app.game.executor.engine.CoreInstaller;

import tech.sud.mgp.R;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.logger.SudLogger;

public class CoreLoader implements LoadStep {
    public static final String TAG = CoreLoader.class.getSimpleName();

    public final Context context;
    public final CoreInstaller coreInstaller;
    public GameInfo gameInfo;
    /**
     * Id returned by startDownload, kept so cancel can pass it to the installer; it stays 0 until
     * a download has been started.
     */
    public long taskId = 0;
    public long gameId = 0;
    public final StageListener callback;
    /**
     * Every callback checks this first, so results that arrive after cancel never reach the stage
     * listener.
     */
    public boolean stopped = false;

    public CoreLoader(Context context, ExecutorProvider executorProvider, StageListener callback) {
        this.context = context;
        this.callback = callback;
        this.coreInstaller = executorProvider.getCoreInstaller();
    }

    @Override
    public void load(GameInfo gameInfo, int engine, String sdkEtCfg) {
        // Cleared at the start so a loader reused after cancel delivers callbacks again.
        stopped = false;
        this.gameInfo = gameInfo;
        gameId = gameInfo.mgId;
        String url = "";
        String version = "";
        String key = "";
        ConfigModel configModel = AppConfig.configModel;
        ConfigModel.EtConfig etConfig;
        ConfigModel.ConfigEntry coreEntry;
        // Either the global config or its etConfig may be absent; both cases leave coreEntry null,
        // which then falls through to the empty-field error below.
        if (configModel != null && (etConfig = configModel.etConfig) != null) {
            coreEntry = etConfig.arm64V8a;
        } else {
            coreEntry = null;
        }
        if (coreEntry != null) {
            key = coreEntry.key;
            url = coreEntry.url;
            version = coreEntry.version;
        }
        // All three fields must be non-empty, though key is only checked here and not passed on;
        // for example, url and version set with key "" still ends the stage with code -1 and no
        // installer call.
        if (url == null || url.isEmpty() || version == null || version.isEmpty() || key == null || key.isEmpty()) {
            String message = "sdkEtCfg url_arm64_v8a version key cannot be empty";
            callback.onStageError(LoadStage.LoadCore, -1, message);
            return;
        }
        final ConfigModel.ConfigEntry coreEntry2 = coreEntry;
        // The check is keyed by the game's engine and the core url, and its result decides between
        // finishing at once and downloading.
        coreInstaller.isCoreInstalled(this.gameInfo.engine, url, new CoreInstaller.CoreResultCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (!stopped) {
                    String errorMessage = error.toString();
                    callback.onStageError(LoadStage.LoadCore, -1, errorMessage);
                }
            }

            @Override
            public void onResult(boolean isInstalled, String localDir, String etCorePath) {
                SudLogger.d(TAG, "isCoreInstalled isInstalled=" + isInstalled);
                if (!stopped) {
                    if (isInstalled) {
                        // The path from the installer is stored on gameInfo before the stage is
                        // reported, so a listener reading gameInfo already sees it.
                        CoreLoader.this.gameInfo.etCorePath = etCorePath;
                        callback.onStageStart(LoadStage.LoadCore);
                    } else {
                        // The target path is derived from the config entry and the installer's
                        // local directory; the download then runs with coreDownloadListener, whose
                        // success leads into install.
                        String etCorePath2 = ExecutorProvider.buildCorePath(coreEntry2, localDir);
                        taskId = coreInstaller.startDownload(CoreLoader.this.gameInfo.engine, LoadType.LoadMGPackageCore, localDir, etCorePath2, coreEntry2.url, coreEntry2.version, null, coreDownloadListener);
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Set before the installer call so any callback still in flight returns early.
        stopped = true;
        // Nothing is cancelled when load never stored a game info; taskId is still 0 when the core
        // was already installed or no download began.
        if (gameInfo == null) {
            return;
        }
        coreInstaller.cancel(gameInfo.engine, taskId);
    }

    /**
     * Initialized with the field, so it exists when load hands it to startDownload; its single
     * reportEvent is shared by every download this loader starts.
     */
    public CoreInstaller.CoreInstallListener coreDownloadListener = new CoreInstaller.CoreInstallListener() {
        public ReportEvent reportEvent;

        @Override
        public void onDownloadStart() {
            SudLogger.d(TAG, "CoreDownloadListener.onDownloadStart");
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_load_core_download_start));
            // The event is created only here, so a failure that arrives without a prior start
            // sends no report.
            reportEvent = new ReportEvent("downloadGameRuntime");
            reportEvent.put("engine", 1);
        }

        @Override
        public void onDownloadProgress(long current, long total) {
            SudLogger.v(TAG, "CoreDownloadListener.onDownloadProgress " + current + "/" + total);
            if (stopped) {
                return;
            }
            callback.onStageProgress(LoadStage.LoadCore, current, total);
        }

        @Override
        public void onSuccess(String etCorePath, long corePackageSize, long coreInstallDirSize) {
            SudLogger.v(TAG, "CoreDownloadListener.onSuccess");
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_load_core_download_finish));
            gameInfo.etCorePath = etCorePath;
            // Install starts before the report is sent; the path stored just above is replaced by
            // the one coreInstallListener receives on success.
            coreInstaller.install(gameInfo.engine, etCorePath, coreInstallListener);
            if (reportEvent != null) {
                reportEvent.put("package_type", 1);
                reportEvent.code = 0;
                reportEvent.message = "success";
                reportEvent.setElapsed(gameId);
                ReportUtil.report(reportEvent);
            }
        }

        @Override
        public void onFailure(int code, Throwable error) {
            SudLogger.e(TAG, "CoreDownloadListener.onFailure:", error);
            if (stopped) {
                return;
            }
            callback.onStatus(context.getString(R.string.fsm_mgp_game_loading_stage_load_core_download_fail));
            String errorMessage = error.toString();
            callback.onStageError(LoadStage.LoadCore, code, errorMessage);
            if (reportEvent != null) {
                reportEvent.put("package_type", 1);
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
     * Last step of the download path; besides the already-installed branch in load, only its
     * success reports the LoadCore stage through onStageStart.
     */
    public final CoreInstaller.CoreInstallCallback coreInstallListener = new CoreInstaller.CoreInstallCallback() {
        @Override
        public void onSuccess(String etCorePath) {
            SudLogger.d(TAG, "core install success");
            if (stopped) {
                return;
            }
            gameInfo.etCorePath = etCorePath;
            callback.onStageStart(LoadStage.LoadCore);
        }

        @Override
        public void onFailure(Throwable error) {
            SudLogger.e(TAG, "core install failure:", error);
            if (stopped) {
                return;
            }
            callback.onStageError(LoadStage.LoadCore, -1, error.toString());
        }
    };

    /**
     * Unpack callback handed to the engine core installers (engine/core): a finished install
     * stores the core path on the game info and completes the LoadCore stage; a failure reports
     * the stage error.
     */
    public static class CoreInstallCallbackImpl implements game.sdk.internal.launch.runtime.engine.core.CoreInstaller.CoreInstallCallback {
        /**
         * The loader is read on each callback, so its stopped flag and gameInfo are taken as they
         * are at call time.
         */
        private final CoreLoader loader;

        public CoreInstallCallbackImpl(CoreLoader loader) {
            this.loader = loader;
        }

        public void onInstalled(String etCorePath) {
            if (loader.stopped) {
                return;
            }
            // Unlike coreInstallListener, a null gameInfo is tolerated here and the stage is still
            // reported.
            if (loader.gameInfo != null) {
                loader.gameInfo.etCorePath = etCorePath;
            }
            loader.callback.onStageStart(LoadStage.LoadCore);
        }

        public void onFailure(Throwable error) {
            if (loader.stopped) {
                return;
            }
            // String.valueOf yields "null" for a null error instead of throwing as toString would.
            loader.callback.onStageError(LoadStage.LoadCore, -1, String.valueOf(error));
        }
    }
}
