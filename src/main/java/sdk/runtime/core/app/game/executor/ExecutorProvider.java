/*
 * Hands the game loader one lazily created core installer and one package manager from a
 * process-wide singleton. A core is checked, downloaded and installed in that order:
 * isCoreInstalled names the per-engine root and the hashed core directory, startDownload fetches a
 * zip named after that directory through CoreEngine, and install unpacks it beside itself and
 * deletes it. Package downloads are forwarded to the PackageLoaderDispatcher with progress and
 * status relayed, and their install step does no file work.
 */
package sdk.runtime.core.app.game.executor;

import android.content.Context;

import com.jallazo.business.AppContext;

import engine.pkg.dispatch.PackageLoaderDispatcher;
import game.sdk.internal.download.CoreEngine;
import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.download.model.LoadType;
import game.sdk.internal.launch.runtime.engine.config.LoadConfig;
import game.sdk.internal.launch.runtime.engine.pkg.PackageLoader;
import game.sdk.internal.util.FileUtil;
import sdk.runtime.core.app.game.executor.engine.CoreInstaller;
import sdk.runtime.core.app.game.executor.pkg.GamePackageManager;
import sdk.runtime.core.config.ConfigModel;
import tech.sud.mgp.core.PkgDownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Gives the loading stages their core installer and package manager. Cores go to
 * files/sud/mgp/core/&lt;engine&gt;/&lt;md5 of url&gt; (downloaded as a zip, then unpacked); game packages
 * go through the engine package loaders (engine/pkg), which keep them under files/sud/mgp/sudapp.
 */
public class ExecutorProvider {

    /**
     * Created on the first getExecutor call and kept for the process; the lazy installer and
     * package manager hang off it.
     */
    private static ExecutorProvider instance;

    private final Context context;
    private CoreInstaller coreInstaller;
    private GamePackageManager packageManager;

    private ExecutorProvider(Context context) {
        // Keeps the application context when one exists, since this object lives as long as the
        // process; the files directory is read from it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ExecutorProvider getExecutor() {
        if (instance == null) {
            instance = new ExecutorProvider(AppContext.getContext());
        }
        return instance;
    }

    /** Directory the core of the entry is unpacked into. */
    public static String buildCorePath(ConfigModel.ConfigEntry entry, String localDir) {
        // A null entry, like a null url, hashes the empty string, so every url-less entry shares
        // one directory.
        return corePath(localDir, entry == null ? null : entry.url);
    }

    static String corePath(String localDir, String url) {
        // The directory name is the 32-hex MD5 of the url, so a changed url gets a fresh directory
        // while the same url always maps back to it.
        return new File(localDir, md5(url == null ? "" : url)).getAbsolutePath();
    }

    String coreRoot(int engine) {
        // One root per engine number, e.g. engine 2 gives files/sud/mgp/core/2.
        return new File(context.getFilesDir(), "sud/mgp/core/" + engine).getAbsolutePath();
    }

    public synchronized CoreInstaller getCoreInstaller() {
        if (coreInstaller == null) {
            coreInstaller = new ZipCoreInstaller();
        }
        return coreInstaller;
    }

    public synchronized GamePackageManager getPackageLoader() {
        if (packageManager == null) {
            packageManager = new EnginePackageManager(new PackageLoaderDispatcher(context, new LoadConfig(context)));
        }
        return packageManager;
    }

    private class ZipCoreInstaller implements CoreInstaller {

        @Override
        public void isCoreInstalled(int engine, String url, CoreResultCallback callback) {
            // Answers synchronously: installed only when the hashed path is a directory with at
            // least one entry, and it passes back localDir and that path so the caller can
            // download into them otherwise.
            String localDir = coreRoot(engine);
            File dir = new File(corePath(localDir, url));
            String[] files = dir.list();
            callback.onResult(dir.isDirectory() && files != null && files.length > 0, localDir, dir.getAbsolutePath());
        }

        @Override
        public long startDownload(int engine, LoadType loadType, String localDir, String etCorePath, String url,
                                  String version, String hash, final CoreInstallListener listener) {
            LoadRequest request = new LoadRequest();
            request.engine = engine;
            request.loadType = loadType;
            request.url = url;
            request.version = version;
            request.hash = hash;
            // The zip is named after the core directory, so install, given that zip, strips .zip
            // and unpacks into a directory of the same name beside it.
            String zipName = new File(etCorePath).getName() + ".zip";
            return CoreEngine.download(request, localDir, zipName, new CoreEngine.CoreEngineListener() {
                // Remembers the size from onTotalSize so each progress report carries it; before
                // that report total is 0.
                private long total;

                @Override
                public void onStart() {
                    listener.onDownloadStart();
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
                    listener.onDownloadProgress(downloadSize, total);
                }

                // Status updates are not passed on for cores, unlike package downloads.
                @Override
                public void onStatus(long current, long total, PkgDownloadStatus status) {
                }

                @Override
                public void onSuccess(String path, long costTime, Object extendInfo) {
                    // Reports the downloaded file's length; File.length() is 0 when the path does
                    // not exist.
                    listener.onSuccess(path, new File(path).length(), 0);
                }

                @Override
                public LoadType getLoadType() {
                    return LoadType.LoadMGPackageCore;
                }
            }, null);
        }

        @Override
        public void install(int engine, String etCorePath, CoreInstallCallback callback) {
            File zip = new File(etCorePath);
            String name = zip.getName();
            // "…/abc.zip" unpacks into "…/abc"; a name without .zip is taken as the target itself.
            File dir = name.endsWith(".zip") ? new File(zip.getParentFile(), name.substring(0, name.length() - 4)) : zip;
            try {
                // When the path is no longer a file, e.g. already unpacked, success is reported
                // with the directory and no file work.
                if (zip.isFile()) {
                    unzip(zip, dir);
                    // The zip is deleted only after unzip returns, so a failed unpack leaves it in
                    // place.
                    zip.delete();
                }
                callback.onSuccess(dir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partly unpacked directory, since isCoreInstalled treats any
                // non-empty directory as installed.
                FileUtil.delete(dir.getAbsolutePath());
                callback.onFailure(e);
            }
        }

        @Override
        public void cancel(int engine, long taskId) {
            CoreEngine.cancel(taskId);
        }
    }

    /** Runs the loader's package downloads through the engine package loaders. */
    private static class EnginePackageManager implements GamePackageManager {
        private final PackageLoader loader;

        EnginePackageManager(PackageLoader loader) {
            this.loader = loader;
        }

        @Override
        public long download(LoadRequest request, final DownloadListener listener) {
            // A packageId of 0 counts as unset and takes the gameId; this changes the caller's
            // request object.
            if (request.packageId == 0) {
                request.packageId = request.gameId;
            }
            return loader.download(request, new PackageLoader.DownloadListener() {
                private long total;

                @Override
                public void onStart() {
                    listener.onDownloadStart();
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
                    listener.onDownloadProgress(downloadSize, total);
                }

                @Override
                public void onStatus(long current, long total, PkgDownloadStatus status) {
                    listener.onProgress(current, total, status);
                }

                @Override
                public void onSuccess(String path) {
                    listener.onSuccess(path);
                }
            });
        }

        @Override
        public void install(int engine, String etGamePath, PrepareCallback callback) {
            // The runtime reads the downloaded package file as it is; nothing to unpack.
            callback.onInstallStart();
            // Both callbacks fire at once on the calling thread.
            callback.onSuccess();
        }

        @Override
        public void cancel(int engine, long taskId) {
            loader.cancel(engine, taskId);
        }
    }

    static void unzip(File zip, File dir) throws Exception {
        dir.mkdirs();
        // The separator is appended so a sibling sharing the prefix fails the check: for dir
        // /x/core, an entry ../core2/a resolves to /x/core2/a, which does not start with /x/core/.
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[16 * 1024];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    // One escaping entry aborts the whole unpack; files already written stay until
                    // install deletes the directory.
                    throw new SecurityException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because a file entry need not follow an entry for its
                // directory.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Falls back to the decimal String.hashCode, so in that case the name is no longer 32
            // hex characters.
            return String.valueOf(text.hashCode());
        }
    }
}
