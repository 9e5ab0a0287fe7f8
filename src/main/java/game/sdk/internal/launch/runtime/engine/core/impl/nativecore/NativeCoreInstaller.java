/*
 * Bridges the CoreInstaller calls to the shared download and unpack code. The url form of install
 * builds a LoadRequest, drives CoreEngine.download and turns its listener calls into
 * CoreInstallListener calls; the load-root form unpacks a downloaded zip and reports through the
 * loader's callback. verify only looks at the directory on disk, and cancel forwards the task id
 * to CoreEngine.
 */
package game.sdk.internal.launch.runtime.engine.core.impl.nativecore;

import android.content.Context;

import app.game.loader.CoreLoader;
import game.sdk.internal.download.CoreEngine;
import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.download.model.LoadType;
import game.sdk.internal.launch.runtime.engine.config.LoadConfig;
import game.sdk.internal.launch.runtime.engine.core.CoreInstaller;
import tech.sud.mgp.core.PkgDownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Core installer of the native engine (engine 1): downloads the core zip into the load root,
 * unpacks it next to it (same name without ".zip") and reports the unpacked directory.
 */
public class NativeCoreInstaller implements CoreInstaller {

    public final Context context;
    public final LoadConfig loadConfig;

    public NativeCoreInstaller(Context context, LoadConfig loadConfig) {
        this.context = context;
        this.loadConfig = loadConfig;
    }

    @Override
    public long install(int engine, LoadType loadType, String loadRoot, String url, String sign, String version,
                        String priority, final CoreInstallListener listener) {
        LoadRequest request = new LoadRequest();
        request.engine = engine;
        request.loadType = loadType;
        request.url = url;
        request.hash = sign;
        request.version = version;
        // Example: version "1.2" gives core_1.2.zip and null gives core_0.zip; the sign becomes
        // the MD5 hash CoreEngine checks.
        String fileName = "core_" + (version == null ? "0" : version) + ".zip";
        // No Downloader is passed, so CoreEngine reports success as soon as the renamed zip is in
        // place, with null extend info.
        return CoreEngine.download(request, loadRoot, fileName, new CoreEngine.CoreEngineListener() {
            // Set by onTotalSize before any progress call, so each progress report carries it; it
            // is -1 when the server gave no length.
            private long total;

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFailure(int code, Throwable error) {
                listener.onFailure(code, error);
            }

            @Override
            public void onTotalSize(long totalSize) {
                total = totalSize;
            }

            @Override
            public void onProgress(long downloadSize, long speedPerSecond) {
                // The download speed is dropped; only bytes done and the remembered total reach
                // the listener.
                listener.onProgress(downloadSize, total);
            }

            @Override
            public void onStatus(long current, long total, PkgDownloadStatus status) {
            }

            @Override
            public void onSuccess(String path, long costTime, Object extendInfo) {
                // packageSize is the downloaded zip's length; the install dir size is 0 since
                // nothing has been unpacked yet.
                listener.onSuccess(path, new File(path).length(), 0);
            }

            @Override
            public LoadType getLoadType() {
                // Reports the core type whatever loadType was passed to install.
                return LoadType.LoadMGPackageCore;
            }
        }, null);
    }

    @Override
    public void verify(int engine, String loadRoot, CoreResultCallback callback) {
        File dir = loadRoot == null ? null : new File(loadRoot);
        // Installed means loadRoot is a directory with at least one entry; the same path is
        // returned as both local dir and core path.
        boolean installed = dir != null && dir.isDirectory() && dir.list() != null && dir.list().length > 0;
        callback.onResult(installed, loadRoot, loadRoot);
    }

    @Override
    public void install(int engine, String loadRoot, CoreInstallCallback callback) {
        // The callback must be the loader's CoreInstallCallbackImpl; the cast sits outside the
        // try, so any other type throws ClassCastException to the caller instead of reaching
        // onFailure.
        CoreLoader.CoreInstallCallbackImpl installCallback = (CoreLoader.CoreInstallCallbackImpl) callback;
        try {
            File zip = new File(loadRoot);
            // A loadRoot that is already a directory counts as unpacked and is reported unchanged.
            if (zip.isDirectory()) {
                installCallback.onInstalled(loadRoot);
                return;
            }
            String name = zip.getName();
            // Example: /x/core_1.2.zip unpacks into /x/core_1.2; a name without ".zip", such as
            // /x/core, goes into /x/core_dir.
            File dir = new File(zip.getParentFile(), name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name + "_dir");
            unzip(zip, dir);
            installCallback.onInstalled(dir.getAbsolutePath());
        } catch (Exception e) {
            installCallback.onFailure(e);
        }
    }

    @Override
    public void cancel(int engine, long taskId) {
        CoreEngine.cancel(taskId);
    }

    static void unzip(File zip, File dir) throws Exception {
        dir.mkdirs();
        // The trailing separator makes the prefix test exact, so a sibling such as core_1.2x does
        // not pass as inside core_1.2.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry whose name leads outside dir, for example through "..", stops the whole
                // unpack with a SecurityException; files already written stay.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new SecurityException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are made for each file because an archive need not list
                // directory entries before the files in them.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read stops at the end of the current entry, so this copies
                    // exactly one file, overwriting any existing one.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
