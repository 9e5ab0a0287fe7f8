/*
 * Saves a page picture without blocking the UI: execute reads the url from the message on the
 * calling thread, runs save on a new background thread and posts the outcome back through
 * runOnUiThread, so the callback is answered on the main thread. save turns a data url or a
 * downloaded stream into a Bitmap, inserts a MediaStore row and writes the bitmap into it as PNG.
 * Any exception inside save counts as a failure.
 */
package com.jallazo.busniess.nativeh5.handler;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * savePictureAsync: saves a picture from the page into the gallery (MediaStore, Pictures/).
 * msg.params.url is either an http(s) url or a "data:image/...;base64," string. Answers
 * {success: 1} when stored, fail("") otherwise.
 */
public class PictureSaver {

    private final Activity activity;
    private final JSONObject msg;
    /**
     * Called without null checks, so it must not be null.
     */
    private final DsBridgeCallback callback;

    public PictureSaver(Activity activity, JSONObject msg, DsBridgeCallback callback) {
        this.activity = activity;
        this.msg = msg;
        this.callback = callback;
    }

    public void execute() {
        JSONObject props = msg == null ? null : msg.optJSONObject("params");
        final String url = props == null ? "" : props.optString("url");
        // A missing params object or url fails at once on the caller's thread, before any thread
        // starts.
        if (TextUtils.isEmpty(url)) {
            callback.fail("");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = save(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("success", 1);
                            } catch (Exception ignored) {
                            }
                            callback.complete(ret);
                        } else {
                            callback.fail("");
                        }
                    }
                });
            }
        }, "h5-picture-saver").start();
    }

    private boolean save(String url) {
        Bitmap bitmap = null;
        try {
            if (url.startsWith("data:")) {
                // Everything after the first comma is decoded; without a comma indexOf gives -1
                // and the whole string, prefix included, goes to the decoder.
                byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read each give up after 15 seconds; a timeout or an HTTP error
                // response throws from getInputStream and ends as a failure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            // The decoders return null when the bytes are not a readable image.
            if (bitmap == null) {
                return false;
            }
            ContentValues values = new ContentValues();
            // The millisecond timestamp keeps names distinct between saves; the file is written as
            // PNG whatever the source format was.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "h5_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null row means the insert failed, so nothing is written.
            if (uri == null) {
                return false;
            }
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                // A null stream or a failed compress returns false; PNG is lossless, so the
                // quality argument has no effect.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
