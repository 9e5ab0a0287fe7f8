/*
 * Gets the picture on a worker thread, then shares it and answers on the UI thread through the
 * activity. The callback gets fail for an empty url or a picture that can't be decoded, and
 * complete otherwise.
 */
package com.jallazo.common.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.jallazo.business.share.WeChatShareHelper;
import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * sharePictureAsync from an H5 page: the picture at msg.params.url (http(s) or a base64 data URL)
 * is sent to WeChat, to a chat or (channel "timeline") to the timeline. Answers {success: 1} once
 * handed to WeChat, fail("") when the picture can't be had.
 */
public class SharePicture {

    private final JSONObject msg;
    private final Activity activity;
    private final DsBridgeCallback callback;

    public SharePicture(JSONObject msg, Activity activity, DsBridgeCallback callback) {
        this.msg = msg;
        this.activity = activity;
        this.callback = callback;
    }

    public void execute() {
        final JSONObject params = msg == null ? null : msg.optJSONObject("params");
        final String url = params == null ? "" : params.optString("url");
        if (TextUtils.isEmpty(url)) {
            callback.fail("");
            return;
        }
        // Network and decoding run on a plain named thread, since HttpURLConnection may not be
        // used on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            callback.fail("");
                            return;
                        }
                        // Only an exact lower-case "timeline" picks the timeline; any other
                        // channel, empty included, sends to a chat.
                        int scene = "timeline".equals(params.optString("channel"))
                                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        // The third argument differs on each call because it is built from the
                        // current time in milliseconds.
                        new WeChatShareHelper().sendImage(scene, bitmap, "img" + System.currentTimeMillis());
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("success", 1);
                        } catch (Exception ignored) {
                        }
                        callback.complete(ret);
                    }
                });
            }
        }, "h5-share-picture").start();
    }

    private static Bitmap load(String url) {
        try {
            if (url.startsWith("data:")) {
                // Decodes everything after the first comma, and a string with no comma decodes
                // from its start. Invalid Base64 throws and is caught below, giving a null result.
                byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so a stalled server ends with a null bitmap and a fail
            // answer instead of an endless wait.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
