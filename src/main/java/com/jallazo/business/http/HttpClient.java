/*
 * Runs every HTTP call of the app through one shared OkHttp client and hands each body back to an
 * HttpCallback on the main thread. The helpers build an HttpRequest and pass it to execute, which
 * enqueues it with its retry budget. A transport failure re-enqueues the request until the budget
 * runs out. An error status, an unreadable body or a request that can't be built delivers ""
 * instead. A separate synchronous execute returns OkHttp's Response directly and bypasses both the
 * callback and the retries.
 */
package com.jallazo.business.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one HTTP client (OkHttp). Asynchronous calls deliver the body to an HttpCallback on
 * the main thread; failures deliver "" (see HttpCallback).
 */
public class HttpClient {

    /**
     * The client is shared, so all calls reuse one connection pool. Connect, read and write are
     * each capped at 15 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * The handler is bound to the main looper, which makes deliver run callbacks on the UI thread
     * whatever OkHttp thread finished the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpClient getClient() {
        return client;
    }

    public static void post(String url, Map<String, ?> params, HttpCallback callback) {
        execute(new HttpRequest.Builder().url(url).params(params).post().build(), callback);
    }

    public static void get(String url, Map<String, ?> params, HttpCallback callback) {
        execute(new HttpRequest.Builder().url(url).params(params).get().build(), callback);
    }

    public static void get(String url, HttpCallback callback) {
        get(url, null, callback);
    }

    /** A POST with the session's common params (the default request of the app's API). */
    public static void request(String url, Map<String, ?> params, HttpCallback callback) {
        post(url, params, callback);
    }

    /**
     * requestV2, requestAltServer, postSecondary and sendRequest all send the same POST as
     * request, with the same URL handling and the same common params.
     */
    public static void requestV2(String url, Map<String, ?> params, HttpCallback callback) {
        post(url, params, callback);
    }

    public static void requestAltServer(String url, Map<String, ?> params, HttpCallback callback) {
        post(url, params, callback);
    }

    public static void postSecondary(String url, Map<String, ?> params, HttpCallback callback) {
        post(url, params, callback);
    }

    public static void sendRequest(String url, Map<String, ?> params, HttpCallback callback) {
        post(url, params, callback);
    }

    public static void dispatch(HttpRequest request, HttpCallback callback) {
        execute(request, callback);
    }

    /** Runs the request in the background, retrying a failed one retryCount times. */
    public static void execute(final HttpRequest request, final HttpCallback callback) {
        enqueue(request, request.retryCount, callback);
    }

    private static void enqueue(final HttpRequest request, final int retriesLeft, final HttpCallback callback) {
        final Call call;
        try {
            // toRequest can throw, for example on a malformed URL in a GET. The caller then gets
            // "" at once, with no retry.
            call = client.newCall(request.toRequest());
        } catch (Exception e) {
            e.printStackTrace();
            deliver(callback, "");
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Only transport failures reach this branch. With retryCount 2, the request makes
                // up to three attempts before "" is delivered.
                if (retriesLeft > 0) {
                    enqueue(request, retriesLeft - 1, callback);
                } else {
                    deliver(callback, "");
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body = "";
                // A non-2xx status delivers "" without a retry. try-with-resources closes the body
                // on every path.
                try (ResponseBody rb = response.body()) {
                    if (response.isSuccessful() && rb != null) {
                        body = rb.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                deliver(callback, body);
            }
        });
    }

    /** Runs the request on the calling thread and hands back OkHttp's response. */
    public static Response execute(okhttp3.Request request) throws IOException {
        // This blocks the calling thread, so on Android it must run off the main thread. The
        // caller must also close the Response.
        return client.newCall(request).execute();
    }

    private static void deliver(final HttpCallback callback, final String body) {
        // A null callback means the result is dropped, and nothing is posted to the main thread.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(body);
            }
        });
    }
}
