/*
 * Finds a CPU name once and stores it in CacheHelper under "cpu_name", where getCpuName reads it.
 * init does nothing if it has already run in this process or if a non-empty name is cached.
 * Otherwise it scans /proc/cpuinfo for a "Processor" or "Hardware" line, and falls back to
 * Build.HARDWARE when that line's value is not usable.
 */
package com.xm.xmrisk.security.util;

import android.os.Build;
import android.text.TextUtils;

import com.xm.xmrisk.common.util.CacheHelper;
import com.xm.xmrisk.common.util.SecurityUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuUtil {

    /**
     * Counts completed init runs in this process; after the first run, init returns at once even
     * if the stored name is empty.
     */
    private static int retryCount = 0;

    public static void init() {
        if (retryCount > 0) {
            return;
        }

        String cpuName = CacheHelper.getString("cpu_name", "");
        if (!SecurityUtils.isEmpty(cpuName)) {
            return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line = null;

            String[] array = null;

            // array keeps the split of the last "Processor" or "Hardware" line read, so only that
            // line's value is considered.
            do {
                line = bufferedReader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // Splitting on a colon followed by whitespace turns "Hardware\t: ABCD" into
                    // the key "Hardware" (after trim) and the value "ABCD".
                    String[] parts = line.split(":\\s+");
                    String key = parts[0].trim();
                    if ("Processor".equals(key) || "Hardware".equals(key)) {
                        array = parts;
                    }
                }

            } while (line != null);
            // The value must be the only part after the key and at least four characters long;
            // "Hardware : ABC", or a value that contains another ": ", falls back to
            // Build.HARDWARE.
            if (array != null && array.length == 2 && array[1] != null && array[1].length() >= 4) {
                cpuName = array[1];
            } else {
                cpuName = Build.HARDWARE;
            }
            try {
                bufferedReader.close();
                fileReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // When reading fails, cpuName still holds the empty cached value, so "" is stored; a
            // new process starts its count at zero and tries again.
            e.printStackTrace();
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        retryCount++;
        CacheHelper.putString("cpu_name", cpuName);
    }

    /**
     * Returns "" until init has stored a name.
     */
    public static String getCpuName() {
        return CacheHelper.getString("cpu_name", "");
    }

}
