/*
 * Starts WeChat and QQ shares. For WeChat, share loads the content's image URL as a 60x60 bitmap
 * when one is set. It turns the loaded bitmap, the content's own bitmap or a bundled icon into PNG
 * thumbnail bytes stored on the content, then sends a web page card to chat or timeline depending
 * on the channel. For QQ it only starts QQShareActivity with the content and type 0.
 */
package com.jallazo.business.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.R;
import com.jallazo.business.image.BitmapCallback;
import com.jallazo.business.image.ImageUtils;

import java.io.ByteArrayOutputStream;

public class ShareHelper {
    public static void share(final Context context, final ShareContent content, final String channel) {
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            // The load is asynchronous; sending happens in whichever callback fires first, and a
            // failed load still sends, falling back to the content's bitmap or the icon.
            ImageUtils.loadBitmapCallbackSized(context.getApplicationContext(), content.getImageUrl(), 60, 60, new BitmapCallback() {
                // Per-load flag, cleared by this load's first callback, so each load sends at most
                // once and one load's callback does not affect another load.
                private boolean waitingForImage = true;

                @Override
                public void onLoaded(Bitmap b) {
                    if (waitingForImage) {
                        sendWithThumb(context, content, channel, b);
                    }
                    waitingForImage = false;
                }

                @Override
                public void onFailed() {
                    if (waitingForImage) {
                        sendWithThumb(context, content, channel, null);
                    }
                    waitingForImage = false;
                }
            });
        } else {
            sendWithThumb(context, content, channel, null);
        }
    }

    private static void sendWithThumb(Context context, final ShareContent content, final String channel, Bitmap bitmabb) {
        Bitmap bitmap;
        // Thumbnail priority: the loaded bitmap, then the content's own bitmap, then the bundled
        // icon.
        if (bitmabb == null) {
            if (content.getBitmap() == null) {
                bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.notify_tag_icon);
            } else {
                bitmap = content.getBitmap();
            }
        } else {
            bitmap = bitmabb;
        }
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; an exception here leaves
            // bytes null and the share still goes ahead without thumbnail data.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bytes = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        content.setThumbData(bytes);
        WeChatShareHelper wxShareHelper = new WeChatShareHelper();
        // Only the exact string "weChat" selects chat; any other channel, null included, goes to
        // the timeline.
        if ("weChat".equals(channel)) {
            wxShareHelper.shareWebpageToSession(context, content);
        } else {
            wxShareHelper.shareWebpageToTimeline(context, content);
        }
    }

    public static void launchQQShare(Context context, ShareContent content) {
        Intent ri = new Intent();
        ri.putExtra("content", content);
        // Type 0 makes QQShareActivity share to QQ friends rather than Qzone.
        ri.putExtra("type", 0);
        ri.setClass(context, QQShareActivity.class);
        context.startActivity(ri);
    }
}
