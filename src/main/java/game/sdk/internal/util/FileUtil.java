/*
 * File helpers that treat a null path as absent: exists answers false and delete reports success.
 */
package game.sdk.internal.util;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file or a whole directory; returns whether nothing is left at path. */
    public static boolean delete(String path) {
        if (path == null) {
            return true;
        }
        deleteRecursively(new File(path));
        return !new File(path).exists();
    }

    /**
     * Children go first because File.delete removes only empty directories; failures are ignored
     * here and show up in delete's final exists check.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
