/*
 * True only for the MEDIA_MOUNTED state; a read-only mount gives false.
 */
package com.jallazo.lib.common.util;

import android.os.Environment;

/** External storage state. */
public class StorageUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
