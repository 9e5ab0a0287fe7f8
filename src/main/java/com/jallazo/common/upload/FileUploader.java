/*
 * Builds a multipart form from a local file, its numeric type and the shared session parameters,
 * and posts it asynchronously through the shared HTTP client. The response is parsed as JSON on
 * the client's callback thread. Every outcome, a URL or a failure, is posted to the main looper
 * through one Handler, so callers can touch views in the callback. A missing path or file fails at
 * once without any request.
 */
package com.jallazo.common.upload;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpClient;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one local file to the server (multipart POST to ApiUrls.FILE_UPLOAD_URL: "file", "type"
 * and the session params). The answer {"code":0,"data":{"url":...}} gives the file's URL, which
 * the callback gets on the main thread; anything else ends in onFailure.
 * Types: 1 picture (feedback, report), 3 log file, 4 post media; without a type, 0.
 */
public class FileUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    private static final FileUploader INSTANCE = new FileUploader();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public void upload(String path, UploadCallback callback) {
        upload(path, 0, callback);
    }

    /**
     * A null path and a path to a file that doesn't exist take the same route: onFailure still
     * arrives, on the main thread, after this method returns.
     */
    public void upload(String path, int type, final UploadCallback callback) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            fail(callback);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // Null parameter values are sent as empty strings rather than being skipped.
        for (Map.Entry<String, String> e : UserSession.getCommonParams().entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(ApiUrls.FILE_UPLOAD_URL).post(body.build()).build();
        HttpClient.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String url = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = new JSONObject(response.body().string());
                        JSONObject data = json.optJSONObject("data");
                        // A missing code reads as -1, so only an explicit 0 together with a data
                        // object counts as success; a non-2xx status or unparseable JSON leaves
                        // url null.
                        if (json.optInt("code", -1) == 0 && data != null) {
                            url = data.optString("url");
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged; the null url below turns them into onFailure.
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response whether parsing worked or threw.
                    response.close();
                }
                // optString returns an empty string when "url" is absent, so a data object without
                // a URL also ends in failure.
                if (url == null || url.isEmpty()) {
                    fail(callback);
                } else {
                    // Copied to a final local so the anonymous Runnable can capture it.
                    final String result = url;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null callback is tolerated here and in the success path, so a caller can upload without
     * listening for the result.
     */
    private void fail(final UploadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
