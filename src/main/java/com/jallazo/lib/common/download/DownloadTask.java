/*
 * Runs one download as an AsyncTask. onPreExecute reports the start, doInBackground makes one or
 * two transfer attempts on a worker thread, and onPostExecute or onCancelled reports the outcome
 * on the main thread. The call field is shared between the worker's transfer and cancel(), which
 * can come from another thread.
 */
package com.jallazo.lib.common.download;

import android.os.AsyncTask;

import com.jallazo.business.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file with the app's OkHttp client. The body goes to "target.tmp" first
 * and is renamed to the target only when complete, so a half-written file is never seen. A
 * cancelable request can be stopped with cancel(true).
 */
public class DownloadTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Result codes passed from doInBackground to onPostExecute; only ERROR leads to another
     * attempt.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;
    private static final int RESULT_CANCEL = 2;

    private final DownloadRequest request;
    private final File targetFile;
    private final DownloadListener listener;
    /**
     * Set by transfer for each attempt and read by cancel(); volatile so the cancelling thread
     * sees the latest call.
     */
    private volatile Call call;

    public DownloadTask(DownloadRequest request, File targetFile, DownloadListener listener) {
        this.request = request;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The loop stops at the first result that is not ERROR, so a cancel is never retried. E.g.
        // retry true, first attempt gets a 404 and returns ERROR, so the second attempt runs.
        int attempts = request.isRetry() ? 2 : 1;
        int result = RESULT_ERROR;
        for (int i = 0; i < attempts && result == RESULT_ERROR; i++) {
            result = transfer();
        }
        return result;
    }

    private int transfer() {
        // Sits beside the target, e.g. "a/b.apk" gives "a/b.apk.tmp", so the rename stays in one
        // folder.
        File tmp = new File(targetFile.getPath() + ".tmp");
        try {
            File dir = targetFile.getParentFile();
            // If the folder can't be made, opening tmp throws and the attempt ends as ERROR.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            call = HttpClient.getClient().newCall(new Request.Builder().url(request.getUrl()).build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return RESULT_ERROR;
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked between 8 KB chunks; a read that is blocked only ends when
                        // cancel() aborts the call.
                        if (isCancelled()) {
                            return RESULT_CANCEL;
                        }
                        out.write(buf, 0, n);
                    }
                }
            }
            // renameTo is not guaranteed to replace an existing file, so the old target is removed
            // first.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return tmp.renameTo(targetFile) ? RESULT_OK : RESULT_ERROR;
        } catch (Exception e) {
            // Aborting the call makes execute or read throw; isCancelled tells that apart from a
            // network failure.
            return isCancelled() ? RESULT_CANCEL : RESULT_ERROR;
        } finally {
            // Clears the partial file after an error, a cancel or an early return; after a
            // successful rename tmp no longer exists.
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    /** Stops a cancelable download; others keep going. */
    public boolean cancel() {
        // Leaves both the call and the task untouched.
        if (!request.isCancelable()) {
            return false;
        }
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        // AsyncTask then delivers onCancelled instead of onPostExecute.
        return cancel(true);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) return;
        if (result == RESULT_OK) {
            listener.onComplete();
            listener.onSuccess();
        } else if (result == RESULT_CANCEL) {
            listener.onCancel();
        } else {
            listener.onError();
            listener.onFailure();
            listener.onFailed();
        }
    }

    @Override
    protected void onCancelled(Integer result) {
        // Reached after cancel() whatever transfer returned, so the listener hears only onCancel.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
