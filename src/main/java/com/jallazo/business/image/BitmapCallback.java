package com.jallazo.business.image;

import android.graphics.Bitmap;

/**
 * Result of loading a Bitmap through ImageUtils. ImageUtils calls onSuccess / onFailure; callers
 * implement either those or onLoaded / onFailed, which the defaults forward to.
 */
public interface BitmapCallback {
    default void onSuccess(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    default void onLoaded(Bitmap bitmap) {
    }

    default void onFailure() {
        onFailed();
    }

    default void onFailed() {
    }
}
