package com.jallazo.busniess.im.utils;

/**
 * Image helpers of the IM message builders.
 */
public class ImageUtils {

    /**
     * {width, height} of the image file.
     */
    public static int[] getImageSize(String path) {
        return ImImageUtils.getImageSize(path);
    }
}
