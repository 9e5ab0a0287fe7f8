/*
 * Runs each download as a task on the three-thread TaskExecutor and returns its task id at once.
 * The listener hears onStart, then onTotalSize and onProgress from the worker thread, and ends
 * with onFailure or onSuccess; with a Downloader, onSuccess comes from that Downloader's callback.
 * A shared map of task id to cancel flag links download and cancel: an entry lives from submission
 * until the task's run ends, so cancel only marks tasks still queued or running. isInstalled
 * checks the file on disk without any network call.
 */
package game.sdk.internal.download;

import android.text.TextUtils;

import game.sdk.internal.download.exec.TaskExecutor;
import game.sdk.internal.download.fetch.Downloader;
import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.download.model.LoadRequestInfo;
import game.sdk.internal.download.model.LoadType;
import tech.sud.mgp.core.PkgDownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads a core or game package over HTTP into rootDir/fileName (through a .tmp file), checks
 * its MD5 against the request's hash when one is given, and hands the file to the Downloader for
 * post-processing before reporting success.
 */
public final class CoreEngine {

    public interface CoreEngineListener {
        void onStart();

        void onFailure(int code, Throwable error);

        void onTotalSize(long totalSize);

        void onProgress(long downloadSize, long speedPerSecond);

        void onStatus(long current, long total, PkgDownloadStatus status);

        void onSuccess(String path, long costTime, Object extendInfo);

        LoadType getLoadType();
    }

    /**
     * Ids start at 1 and grow by one per call, so each download in the process gets its own key.
     */
    private static final AtomicLong NEXT_TASK_ID = new AtomicLong(1);
    /**
     * Task id to cancel flag: false while queued or running, true once cancel is asked.
     */
    private static final Map<Long, Boolean> CANCELLED = new ConcurrentHashMap<>();

    private CoreEngine() {
    }

    /**
     * Example: fileSize 0, or a path that is a directory, skips the size test; an empty version
     * accepts any recordVersion, otherwise both must be equal, so a null recordVersion fails.
     */
    public static boolean isInstalled(LoadRequestInfo info) {
        if (info == null || TextUtils.isEmpty(info.rootDir) || TextUtils.isEmpty(info.fileName)) {
            return false;
        }
        File file = new File(info.rootDir, info.fileName);
        if (!file.exists()) {
            return false;
        }
        if (info.fileSize > 0 && file.isFile() && file.length() != info.fileSize) {
            return false;
        }
        return TextUtils.isEmpty(info.version) || TextUtils.equals(info.version, info.recordVersion);
    }

    public static long download(final LoadRequest request, final String rootDir, final String fileName,
                                final CoreEngineListener listener, final Downloader downloader) {
        final long taskId = NEXT_TASK_ID.getAndIncrement();
        // Registered before submission, so a cancel issued while the task still waits in the queue
        // is seen at its first read.
        CANCELLED.put(taskId, false);
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                listener.onStart();
                File target = new File(rootDir, fileName);
                File tmp = new File(rootDir, fileName + ".tmp");
                try {
                    // Thrown inside the try, so a missing request or url reaches onFailure like
                    // any other error.
                    if (request == null || TextUtils.isEmpty(request.url)) {
                        throw new IllegalArgumentException("empty url");
                    }
                    new File(rootDir).mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    if (code != 200) {
                        connection.disconnect();
                        throw new IllegalStateException("http " + code);
                    }
                    // getContentLength gives -1 when the server sends no length, and that -1 is
                    // passed on as the total.
                    long total = connection.getContentLength();
                    listener.onTotalSize(total);
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            // Cancel is only noticed between reads; it surfaces as an
                            // InterruptedException that the outer catch turns into onFailure.
                            if (Boolean.TRUE.equals(CANCELLED.get(taskId))) {
                                throw new InterruptedException("cancelled");
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            // Speed is in bytes per second from the task's start: 2,000,000 bytes
                            // after 4,000 ms gives 500,000. The floor of 1 ms keeps the division
                            // from hitting zero.
                            long elapsed = Math.max(1, System.currentTimeMillis() - start);
                            listener.onProgress(done, done * 1000 / elapsed);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // The hex digest is compared ignoring case, so an uppercase hash matches; an
                    // empty hash skips the check.
                    if (!TextUtils.isEmpty(request.hash) && !request.hash.equalsIgnoreCase(md5(tmp))) {
                        throw new IllegalStateException("md5 mismatch");
                    }
                    // The old file is removed first because renameTo may not replace an existing
                    // target.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IllegalStateException("rename failed");
                    }
                    final long cost = System.currentTimeMillis() - start;
                    final long size = target.length();
                    // Without a Downloader the file is reported at once with null extend info;
                    // otherwise success waits for the Downloader's callback.
                    if (downloader == null) {
                        listener.onSuccess(target.getAbsolutePath(), cost, null);
                    } else {
                        final File result = target;
                        downloader.download(result, size, request.record, new Downloader.DownloadCallback() {
                            @Override
                            public void onResult(Object extendInfo) {
                                listener.onSuccess(result.getAbsolutePath(), cost, extendInfo);
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Any failure, cancel included, deletes the partial .tmp file and reports code
                    // -1.
                    tmp.delete();
                    listener.onFailure(-1, e);
                } finally {
                    // Runs when run() returns, even if the Downloader has not called back yet; a
                    // later cancel for this id is then ignored.
                    CANCELLED.remove(taskId);
                }
            }
        });
        return taskId;
    }

    public static void cancel(long taskId) {
        if (CANCELLED.containsKey(taskId)) {
            CANCELLED.put(taskId, true);
        }
    }

    /**
     * Reads the whole file in 16 KB blocks and renders the 16-byte digest as 32 lowercase hex
     * digits; %02x prints a negative byte as its unsigned value, so 0xAB becomes "ab".
     */
    static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
