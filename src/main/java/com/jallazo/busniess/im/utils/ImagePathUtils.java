/*
 * Resolves a file path from a Uri. File Uris and Uris without a scheme give their path directly;
 * others are looked up in the image data column through the content resolver.
 */
package com.jallazo.busniess.im.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallazo.business.AppContext;

/**
 * The file path behind an image Uri (file or media-store content Uri).
 */
public class ImagePathUtils {

    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor even after an exception.
                cursor.close();
            }
        }
        // When the query fails or finds no row, the Uri's own path is returned, and it may not be
        // a real file.
        return uri.getPath();
    }
}
