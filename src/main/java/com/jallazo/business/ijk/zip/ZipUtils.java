/*
 * Unpacks zip archives with java.util.zip, streaming each entry to disk through one shared buffer.
 */
package com.jallazo.business.ijk.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    /** Unpacks zipPath into destDir (made if missing). False when the zip can't be read. */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        // A destination that doesn't exist and can't be created fails before the zip is opened.
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator stops a sibling such as "dest2" from passing a prefix check
            // against "dest".
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Entries may not climb out of destDir.
                if (!out.getCanonicalPath().startsWith(root)) {
                    // An escaping entry is skipped silently. The unzip still returns true.
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Existing files with the same path are overwritten.
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This runs the same 8 KB copy loop as unzip. It leaves both streams open for the caller to
     * close.
     */
    static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
