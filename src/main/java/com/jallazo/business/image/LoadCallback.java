package com.jallazo.business.image;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * Progress of an animated (WebP) image load through ImageUtils. ImageUtils calls onLoaded when the
 * animation is ready and starts, onAnimationEnd when it has played its loops, onFailed when the
 * load failed or the image is not animated. Callers implement the names they use; the defaults
 * forward: onLoaded -> onStart, onLoadStart; onAnimationEnd -> onComplete, onResourceReady,
 * onLoadSuccess; onFailed -> onLoadFailed.
 */
public interface LoadCallback {
    default void onLoaded() {
        onStart();
        onLoadStart();
    }

    default void onAnimationEnd(WebpDrawable drawable) {
        onComplete(drawable);
        onResourceReady(drawable);
        onLoadSuccess(drawable);
    }

    default void onFailed() {
        onLoadFailed();
    }

    default void onStart() {
    }

    default void onLoadStart() {
    }

    default void onComplete(WebpDrawable drawable) {
    }

    default void onResourceReady(WebpDrawable drawable) {
    }

    default void onLoadSuccess(WebpDrawable drawable) {
    }

    default void onLoadFailed() {
    }

    /** Not called by ImageUtils (loads are not cleared through it). */
    default void onLoadCleared() {
    }
}
