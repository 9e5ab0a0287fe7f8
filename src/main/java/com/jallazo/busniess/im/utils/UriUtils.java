/*
 * Tries ImagePathUtils first and keeps its path if a file exists there. Only content Uris then
 * fall back to streaming their bytes into a new cache file, whose path is returned.
 */
package com.jallazo.busniess.im.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.jallazo.business.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The file path behind an image Uri; a content Uri without a file path (a FileProvider Uri) is
 * copied into the cache folder first.
 */
public class UriUtils {

    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = ImagePathUtils.getPath(uri);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        // A Uri that is not a content Uri cannot be copied, so the unverified path from
        // ImagePathUtils is returned.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return path;
        }
        // The timestamp keeps successive copies from overwriting each other. The .jpg suffix is
        // fixed, whatever the content.
        File out = new File(AppContext.getContext().getCacheDir(), "uri_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri);
             FileOutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return path;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets the earlier path, which may be null, instead of an
            // exception.
            return path;
        }
    }
}
