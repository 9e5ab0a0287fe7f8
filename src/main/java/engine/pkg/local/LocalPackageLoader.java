/*
 * Finds, downloads and records game packages, keeping the files under files/sud/mgp/sudapp and
 * their metadata in LoadConfig. resolvePath first tries a package embedded in the app, checked by
 * version or compared against the installed copy by resolveLocal. It then tries an installed copy
 * that CoreEngine confirms, and otherwise reports failure. download names the file from the game
 * id, runs the transfer through CoreEngine with the downloader field, and relays each event to the
 * UI thread. Once a file arrives, the downloader replaces the old file, saves the record and trims
 * the records to 20.
 */
package engine.pkg.local;

import android.content.Context;
import android.text.TextUtils;

import sdk.runtime.core.env.AppConfig;
import game.sdk.internal.assets.embedded.EmbeddedPackages;
import game.sdk.internal.download.CoreEngine;
import game.sdk.internal.download.exec.TaskExecutor;
import game.sdk.internal.download.fetch.Downloader;
import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.download.model.LoadRequestInfo;
import game.sdk.internal.download.model.LoadType;
import game.sdk.internal.launch.runtime.engine.config.LoadConfig;
import game.sdk.internal.launch.runtime.engine.pkg.PackageLoader;
import engine.pkg.PackageRecord;
import app.game.loader.GameLoader;
import sdk.runtime.core.config.ConfigModel;
import game.sdk.internal.util.FileUtil;
import game.sdk.internal.util.PackageNames;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.sud.mgp.R;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

/**
 * 本地框架包下载器
 */
public class LocalPackageLoader implements PackageLoader {
    public static final String TAG = "SudMGP " + LocalPackageLoader.class.getSimpleName();

    /**
     * Package records keyed by package id as a string; read while resolving paths and written
     * after downloads.
     */
    public final LoadConfig loadConfig;
    public final String rootDir;

    /**
     * Handed to CoreEngine.download. When given a file and a PackageRecord as extend, it records
     * the package on TaskExecutor and answers with an ExtendInfo; otherwise it answers null at
     * once.
     */
    public final Downloader downloader = new Downloader() {

        @Override
        public void download(File downloadSource, long fileSize, Object extend, DownloadCallback
                callback) {
            if (null != downloadSource && extend instanceof PackageRecord) {
                ExtendInfo extendInfo = new ExtendInfo();
                PackageRecord record = (PackageRecord) extend;
                // Stored so resolvePath can later pass it to CoreEngine.isInstalled as fileSize.
                record.size = fileSize;

                TaskExecutor.INSTANCE.execute(() -> {
                    handleDownloaded(record, downloadSource, callback, extendInfo);
                });

                return;
            }

            // Answered with null instead of an ExtendInfo; onSuccess below reports anything that
            // is not an ExtendInfo as failure -1.
            callback.onResult(null);
        }

        private void handleDownloaded(PackageRecord packageRecord, File downloadSource,
                                      DownloadCallback callback, ExtendInfo extend) {
            // 先删除旧的
            PackageRecord old = loadConfig.findRecord(String.valueOf(packageRecord.id));
            // The old file is deleted only when the stored record names a file other than the one
            // just downloaded, so a re-download to the same path is not removed.
            if (old != null && !TextUtils.isEmpty(old.fileName)) {
                File target = new File(rootDir, old.fileName);
                if (!target.equals(downloadSource)) {
                    FileUtil.delete(target.getAbsolutePath());
                }
            }

            // 更新游戏信息
            packageRecord.lastUsed = System.currentTimeMillis();
            loadConfig.saveRecord(packageRecord);

            long packageId = packageRecord.id;

            // 记录超过20个时，删除列表前部多出的游戏包
            List<PackageRecord> gamePackageList = loadConfig.listRecords();
            // Only the first size-20 entries of listRecords are pruned; for example, with 23
            // records the first 3 are examined. The package just saved is skipped, so more than 20
            // records can remain.
            if (gamePackageList.size() > 20) {
                List<PackageRecord> wait = gamePackageList.subList(0, gamePackageList.size() - 20);
                for (PackageRecord temp : wait) {
                    if (temp.id == packageId) {
                        continue;
                    }

                    // Record and file are removed together, so resolvePath will no longer find
                    // this package installed.
                    loadConfig.removeRecord(temp.id);

                    String targetPath = rootDir + "/" + temp.fileName;
                    FileUtil.delete(targetPath);
                }
            }

            // Called only after the old file, record save and pruning are done.
            callback.onResult(extend);
        }
    };

    public LocalPackageLoader(Context context, LoadConfig loadConfig) {
        this.loadConfig = loadConfig;
        this.rootDir = new File(context.getFilesDir(), "sud/mgp/sudapp").getAbsolutePath();
    }

    @Override
    public void prepare(int engine, String path, PrepareCallback callback) {
        // Requires a GameLoader.GameLoaderCallback; the cast throws for any other PrepareCallback.
        // Nothing is prepared: start and end are reported back to back on the caller's thread,
        // with a downloading status in between unless the loader has stopped.
        GameLoader.GameLoaderCallback c = (GameLoader.GameLoaderCallback) callback;
        c.onPrepareStart();

        GameLoader loader = c.getLoader();
        if (!loader.stopped) {
            loader.listener.onStatus(loader.context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_install_game_package_downloading));
        }

        c.onPrepareEnd();
    }

    /**
     * Empty marker that the downloader returns after recording a package; onSuccess checks for
     * this type.
     */
    public static class ExtendInfo {
    }

    @Override
    public void resolvePath(int engine, long packageId, String version, PathCallback callback) {
        if (null == callback) return;

        // Embedded lookup is on by default, and only featureFlags.embeddedEnabled can turn it off.
        // A missing config, core or featureFlags leaves it on.
        boolean isEmbedded = true;
        ConfigModel appConfig = AppConfig.configModel;
        if (appConfig != null && appConfig.core != null && appConfig.core.featureFlags != null) {
            isEmbedded = appConfig.core.featureFlags.embeddedEnabled;
        }

        if (isEmbedded) {
            // 内置包版本与请求版本一致或未指定版本时使用内置包，否则回退本地
            boolean embeddedHandled = false;
            String path = EmbeddedPackages.getEmbeddedMGPkgPath(packageId);
            if (!TextUtils.isEmpty(path)) {
                String embeddedVersion = null;
                Pattern p = Pattern.compile("\\d+(\\.\\d+){3}");
                Matcher m = p.matcher(path);
                if (m.find()) {
                    embeddedVersion = m.group();
                }

                // With no requested version, resolveLocal picks between the embedded and installed
                // copies. A requested version must equal the embedded one exactly. A mismatch, or
                // a path with no readable version, falls through to the installed-record check.
                if (!TextUtils.isEmpty(embeddedVersion)) {
                    if (TextUtils.isEmpty(version)) {
                        // 未指定版本：比较内置与已安装版本，选择较高者
                        resolveLocal(packageId, embeddedVersion, path, callback);
                        embeddedHandled = true;
                    } else {
                        // 已指定版本：仅当版本一致才返回内置路径，否则回退本地策略
                        if (embeddedVersion.equals(version)) {
                            callback.onResult(true, path, false);
                            embeddedHandled = true;
                        }
                    }
                }
            }
            if (embeddedHandled) return;
        } else {
            // 存在内置包时不论请求版本都使用内置包（或比较后选择较高者）
            boolean embeddedFallbackOk = false;
            String embeddedPath = EmbeddedPackages.getEmbeddedMGPkgPath(packageId);
            // With the flag off, an embedded package is used whatever version was requested. If
            // its version cannot be read it is used as is; otherwise resolveLocal may still prefer
            // a newer installed copy.
            if (!TextUtils.isEmpty(embeddedPath)) {
                // 先尝试从内置包路径中提取版本信息
                String embeddedVersion = null;
                Pattern p = Pattern.compile("\\d+(\\.\\d+){3}");
                Matcher m = p.matcher(embeddedPath);
                if (m.find()) {
                    embeddedVersion = m.group();
                }

                if (TextUtils.isEmpty(embeddedVersion)) {
                    // 无法获取版本：直接使用内置包
                    callback.onResult(true, embeddedPath, false);
                    embeddedFallbackOk = true;
                } else {
                    // 能获取版本：走本地逻辑比较两者后选择较高者
                    resolveLocal(packageId, embeddedVersion, embeddedPath, callback);
                    embeddedFallbackOk = true;
                }
            }
            if (embeddedFallbackOk) return;
        }

        // Reached only when no embedded package answered. The record needs a non-empty fileName,
        // and CoreEngine.isInstalled must return true for the requested and recorded versions, the
        // location and the stored size.
        PackageRecord packageRecord = loadConfig.findRecord(String.valueOf(packageId));
        if (null != packageRecord) {
            SudLogger.d(TAG, "isPackageInstalled gamePackageInfo != null");
            String fileName = packageRecord.fileName;
            if (null != fileName && !fileName.isEmpty()) {
                String path = new File(rootDir, packageRecord.fileName).getAbsolutePath();

                LoadRequestInfo requestInfo = new LoadRequestInfo();
                requestInfo.loadType = LoadType.LoadMGPackageGamePackage;
                requestInfo.version = version;
                requestInfo.recordVersion = packageRecord.version;
                requestInfo.rootDir = rootDir;
                requestInfo.fileName = packageRecord.fileName;
                requestInfo.fileSize = packageRecord.size;
                boolean isOk = CoreEngine.isInstalled(requestInfo);
                SudLogger.d(TAG, "isPackageInstalled isOk=" + isOk);
                if (isOk) {
                    // Reuse refreshes lastUsed so that this package counts as recently used.
                    packageRecord.lastUsed = System.currentTimeMillis();
                    loadConfig.saveRecord(packageRecord);

                    callback.onResult(true, path, true);
                    return;
                }
            }
        }

        // No usable package: pathValid is false, while cached is still passed as true.
        callback.onResult(false, "", true);
    }

    /***
     * 比较内置包与已安装包的版本，返回较高版本的包路径
     */
    public final void resolveLocal(long packageId, String embeddedVersion, String embeddedPath,
                                   PathCallback callback) {
        PackageRecord packageRecord = loadConfig.findRecord(String.valueOf(packageId));
        // An installed copy counts only if its record has a version and a fileName and the file
        // exists under rootDir. Every result from this method has pathValid=true and cached=false.
        boolean urlPathFound = packageRecord != null
                && !TextUtils.isEmpty(packageRecord.version)
                && !TextUtils.isEmpty(packageRecord.fileName)
                && FileUtil.exists(new File(rootDir, packageRecord.fileName).getAbsolutePath());

        if (urlPathFound) {
            // 比较已安装包与内置包的版本，选择使用较高版本的包
            PackageRecord targetPackage = loadConfig.findRecord(String.valueOf(packageId));
            String[] installedParts = targetPackage.version.split("\\.");
            String[] embeddedParts = embeddedVersion.split("\\.");
            int min = Math.min(installedParts.length, embeddedParts.length);
            long diff = 0L;
            int index;
            for (index = 0; index < min; index++) {
                diff = Long.parseLong(installedParts[index]) - Long.parseLong(embeddedParts[index]);
                if (diff != 0L) {
                    break;
                }
            }
            int compareResult;
            if (diff > 0L) {
                compareResult = 1;
            } else if (diff < 0L) {
                compareResult = -1;
            } else {
                // 公共部分相同：由多出部分中的非零段决定大小
                compareResult = 0;
                for (int i = index; i < installedParts.length; i++) {
                    if (Long.parseLong(installedParts[i]) > 0L) {
                        compareResult = 1;
                        break;
                    }
                }
                if (compareResult == 0) {
                    for (int i = index; i < embeddedParts.length; i++) {
                        if (Long.parseLong(embeddedParts[i]) > 0L) {
                            compareResult = -1;
                            break;
                        }
                    }
                }
            }
            // Ties go to the embedded path; the installed file wins only when strictly newer.
            if (compareResult > 0) {
                // 已安装版本较高
                callback.onResult(true, new File(rootDir, targetPackage.fileName).getAbsolutePath(), false);
            } else {
                // 已安装版本不高于内置版本
                callback.onResult(true, embeddedPath, false);
            }
        } else {
            // 无可用的已安装包，使用内置包
            callback.onResult(true, embeddedPath, false);
        }
    }

    @Override
    public long download(LoadRequest request, DownloadListener listener) {
        // The file name is derived from the game id, not from the package id or version, and gets
        // a .sud suffix.
        String fileName = PackageNames.fileBaseName(request.gameId) + ".sud";

        // Id and version come from the request, and the size is filled in later by the downloader.
        PackageRecord record = new PackageRecord();
        record.id = request.packageId;
        record.version = request.version;
        record.fileName = fileName;

        request.record = record;

        SudLogger.d(TAG, "downloadPackage");
        return CoreEngine.download(request, rootDir, fileName, new CoreEngine.CoreEngineListener() {

            @Override
            public void onStart() {
                // Every listener call is posted to the UI thread, so events arrive there
                // asynchronously.
                ThreadUtils.postUITask(() -> {
                    SudLogger.d(TAG, "onDownloadStart");
                    listener.onStart();
                });
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ThreadUtils.postUITask(() -> {
                    SudLogger.d(TAG, "onDownloadFailure error" + error.toString());
                    listener.onFailure(code, error);
                });
            }

            @Override
            public void onTotalSize(long totalSize) {
                ThreadUtils.postUITask(() -> {
                    SudLogger.d(TAG, "onDownloadInfo totalSize=" + totalSize);
                    listener.onTotalSize(totalSize);
                });
            }

            @Override
            public void onProgress(long downloadSize, long speedPerSecond) {
                ThreadUtils.postUITask(() -> {
                    listener.onProgress(downloadSize, speedPerSecond);
                });
            }

            @Override
            public void onStatus(long current, long total, PkgDownloadStatus status) {
                ThreadUtils.postUITask(() -> {
                    listener.onStatus(current, total, status);
                });

            }

            @Override
            public void onSuccess(String path, long costTime, Object extendInfo) {
                ThreadUtils.postUITask(() -> {
                    // ExtendInfo is only created by the downloader after it records the package;
                    // any other extendInfo turns a CoreEngine success into failure -1.
                    if (extendInfo instanceof ExtendInfo) {
                        SudLogger.d(TAG, "onDownloadSuccess path=" + path);
                        listener.onSuccess(path);
                    } else {
                        listener.onFailure(-1, new Throwable("extendInfo empty"));
                    }
                });
            }

            @Override
            public LoadType getLoadType() {
                return request.loadType;
            }
        }, downloader);
    }

    @Override
    public void cancel(int engine, long taskId) {
        // The engine code is ignored; the CoreEngine task id alone identifies the download.
        CoreEngine.cancel(taskId);
    }
}
