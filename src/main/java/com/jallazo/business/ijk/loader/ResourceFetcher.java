/*
 * Fetches a resource pack synchronously and reports through Listener on the calling thread. fetch
 * streams the zip into the cache, under a name derived from the url's MD5. If an md5 is given, it
 * checks the file against it and deletes the file on a mismatch. It then unpacks the file with
 * ZipUtils into files/dir/name. Every failure path calls onError exactly once. A blocking download
 * means fetch must run off the main thread.
 */
package com.jallazo.business.ijk.loader;

import android.content.Context;

import com.jallazo.business.http.HttpClient;
import com.jallazo.business.ijk.zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a resource pack on the calling thread: the zip goes to the cache (path from the url),
 * is checked against its md5 when one is given, and unpacked to files/dir/name.
 */
public class ResourceFetcher {

    public interface Listener {
        void onSuccess(String dir);

        void onError();
    }

    /** Where the download of url is cached. */
    public static String resolvePath(Context context, String url) {
        // The url's MD5 is formatted as 32 hex digits. %032x keeps leading zeros, so a digest
        // whose first byte is 0x0a still gives a 32-character name. The same url always maps to
        // the same file, and a new fetch overwrites it.
        return new File(new File(context.getCacheDir(), "resource"), md5(url) + ".zip").getAbsolutePath();
    }

    public static boolean delete(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static void fetch(Context context, String dir, String name, String url, String md5, Listener listener) {
        File zip = new File(resolvePath(context, url));
        File parent = zip.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // This is a blocking execute on the shared client. The response is closed when the block
        // exits.
        try (Response response = HttpClient.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                listener.onError();
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
            return;
        }
        // A null or empty md5 skips verification, and the comparison ignores case. fileMd5 returns
        // "" on a read error, so that case counts as a mismatch.
        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(fileMd5(zip))) {
            delete(zip);
            listener.onError();
            return;
        }
        // A null dir or name becomes "". If both are null, the pack unpacks straight into the
        // app's files directory.
        File target = new File(new File(context.getFilesDir(), dir == null ? "" : dir), name == null ? "" : name);
        // The zip stays in the cache after both success and failure of unpacking.
        if (ZipUtils.unzip(zip.getAbsolutePath(), target.getAbsolutePath())) {
            listener.onSuccess(target.getAbsolutePath());
        } else {
            listener.onError();
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            // If MD5 is unavailable, the decimal hashCode of the url names the file instead.
            return String.valueOf(text.hashCode());
        }
    }

    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
