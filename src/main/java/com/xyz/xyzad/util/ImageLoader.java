/*
 * Loads an image URL into a view with Glide bound to the application context and picks the disk
 * cache strategy from the URL's ending.
 */
package com.xyz.xyzad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class ImageLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * URLs ending in ".gif" cache only the decoded resource. All others, null included, use ALL.
     * The check is case-sensitive, so "a.GIF" gets ALL.
     */
    public static com.bumptech.glide.load.engine.DiskCacheStrategy chooseCacheStrategy(String url) {
        if (url != null && url.endsWith(".gif")) {
            return com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE;
        }
        return com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        com.bumptech.glide.load.engine.DiskCacheStrategy strategy = chooseCacheStrategy(url);
        com.bumptech.glide.Glide
                .with(context.getApplicationContext())
                .load(url)
                .diskCacheStrategy(strategy)
                .into(imageView);
    }

}
