package com.jallazo.common.imagepicker.utils;

import java.io.File;

/**
 * Files picked or cropped, made ready for upload.
 */
public class ImagePickerUtils {

    /** The picture at path, compressed for upload; the original file when it can't be. */
    public static File getFile(String path) {
        File compressed = ImageCompressUtils.compress(path);
        return compressed != null ? compressed : new File(path);
    }
}
