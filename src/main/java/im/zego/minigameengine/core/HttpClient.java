/*
 * Runs each POST on one shared worker thread, so requests go out one at a time in the order post
 * is called, then hands the outcome to the main looper, where callbacks arrive in that same order.
 * The URL is serverUrl() plus path, the body goes out as UTF-8 JSON (null sends an empty body),
 * and any exception from building the URL to reading the reply becomes code -1 with a null
 * response.
 */
package im.zego.minigameengine.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.wockaihei.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs JSON to the mini-game server (GlobalConfig.serverUrl + path). Headers come as
 * "name=value&amp;name2=value2". The callback runs on the main thread with errorCode 0 and the
 * body, or a non-zero errorCode (the HTTP status, or -1 when the request failed) and null.
 */
public final class HttpClient {

    public interface Callback {
        void onResponse(int errorCode, String response);
    }

    /**
     * One thread serves all requests, so a slow server delays every later post, by up to the
     * 15-second connect and read timeouts each.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static void post(final String path, final String body, final String headers, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String response = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (!TextUtils.isEmpty(headers)) {
                        for (String pair : headers.split("&")) {
                            int eq = pair.indexOf('=');
                            // eq > 0 skips pairs with no '=' or with an empty name; only the first
                            // '=' splits, so "a=b=c" sets header a to "b=c".
                            if (eq > 0) {
                                connection.setRequestProperty(pair.substring(0, eq), pair.substring(eq + 1));
                            }
                        }
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write((body == null ? "" : body).getBytes("UTF-8"));
                    }
                    int status = connection.getResponseCode();
                    // Only 200 counts as success; any other status, including another 2xx, is
                    // passed as errorCode with a null response and the body left unread.
                    if (status == 200) {
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            byte[] chunk = new byte[8192];
                            int n;
                            while ((n = in.read(chunk)) > 0) {
                                buffer.write(chunk, 0, n);
                            }
                            response = buffer.toString("UTF-8");
                        }
                        code = 0;
                    } else {
                        code = status;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    AppLogger.error("HttpClient", path + " failed: " + e);
                    code = -1;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Copies into finals so the main-thread runnable can capture them.
                final int errorCode = code;
                final String result = response;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onResponse(errorCode, result);
                        }
                    }
                });
            }
        });
    }

    private static String serverUrl() {
        String url = GlobalConfig.serverUrl;
        if (TextUtils.isEmpty(url)) {
            url = AppContext.getContext().getString(R.string.stub_server);
        }
        return url.trim().replaceAll("/+$", "");
    }
}
