package com.jallazo.busniess.im.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Image size without decoding the pixels.
 */
public class ImImageUtils {

    /**
     * {width, height} of the image file, {0, 0} when unreadable.
     */
    public static int[] getImageSize(String path) {
        int[] size = new int[2];
        if (TextUtils.isEmpty(path)) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
        return size;
    }
}
