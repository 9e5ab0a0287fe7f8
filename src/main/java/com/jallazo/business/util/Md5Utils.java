/*
 * Streams a file through an MD5 MessageDigest in 8 KB chunks and renders the digest as lower-case
 * hex. A directory, a missing file, a read error or a missing MD5 provider all give null.
 */
package com.jallazo.business.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public class Md5Utils {

    /** The file's MD5, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking keeps each byte in 0..255, so it yields exactly two hex digits: byte -1
            // becomes 255, written "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
