/*
 * Creates the sound, image, video and file folders under the IM root when the class loads and
 * keeps their absolute paths. Each path ends in a separator, so file names can be appended
 * directly. It also turns a Uri into text and shortens the name lists of group tips.
 */
package com.jallazo.busniess.im.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Folders of downloaded IM media, and small file/text helpers.
 */
public class ImFileUtils {

    public static final String SOUND_DIR = dir("sound");
    public static final String IMAGE_DIR = dir("image");
    public static final String VIDEO_DIR = dir("video");
    public static final String FILE_DIR = dir("file");

    private static final int MAX_NAMES_LENGTH = 20;

    /**
     * ROOT_DIR already ends with a separator, so the name is appended as it is.
     */
    private static String dir(String name) {
        File dir = new File(ImFilePaths.ROOT_DIR + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String convertUri(Uri uri) {
        return uri == null ? "" : uri.toString();
    }

    /**
     * The member names of a group tip, cut to 20 characters.
     */
    public static String formatNickNames(String names) {
        if (TextUtils.isEmpty(names)) {
            return "";
        }
        // The text is trimmed before the cut. A 25-character list becomes its first 20 characters
        // plus "...", 23 characters in all.
        String result = names.trim();
        if (result.length() > MAX_NAMES_LENGTH) {
            result = result.substring(0, MAX_NAMES_LENGTH) + "...";
        }
        return result;
    }
}
