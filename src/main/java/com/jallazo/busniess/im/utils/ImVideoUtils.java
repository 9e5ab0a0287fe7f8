/*
 * Turns a stored video path into a Uri, or null when the path is empty.
 */
package com.jallazo.busniess.im.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Uri of a local video file.
 */
public class ImVideoUtils {

    public static Uri parseVideoUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Text that already has a scheme is parsed as it is; a bare path becomes a file Uri.
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
