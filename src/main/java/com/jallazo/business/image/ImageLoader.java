package com.jallazo.business.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide with the project's request types (what Glide's annotation processor
 * generates as GlideApp): with() hands out the ImageRequestManager that Glide builds through the
 * app's generated module. The static load helpers are short names over ImageUtils.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        ImageUtils.load(context, view, url);
    }

    public static void loadImageFitCenter(Context context, ImageView view, String url) {
        ImageUtils.loadImageFitCenter(context, view, url);
    }

    public static void loadImageWithError(Context context, ImageView view, String url, int error) {
        ImageUtils.loadImageWithError(context, view, url, error);
    }

    /** A circle-cropped image. */
    public static void loadRoundImage(Context context, ImageView view, String url) {
        ImageUtils.loadCircleImage(context, view, url, false, 0);
    }

    /** Rounded corners of radius px. */
    public static void loadRoundImage(Context context, ImageView view, String url, int radius) {
        ImageUtils.loadRoundedImage(context, view, url, radius, 0);
    }

    public static void loadResourceImage(Context context, ImageView view, int resId) {
        ImageUtils.loadResourceImage(context, view, resId);
    }

    /** A drawable resource, animated WebP included. */
    public static void loadDrawable(ImageView view, int resId) {
        ImageUtils.loadResourceIntoView(view, resId);
    }

    public static void loadWebpImageWithCallback(ImageView view, String url, int loopCount, boolean animate,
                                                 boolean cacheOrNot, WebpLoadCallback callback) {
        ImageUtils.loadImageWithCallbackFull(view, url, loopCount, animate, cacheOrNot, callback);
    }
}
