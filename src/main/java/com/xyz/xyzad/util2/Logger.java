/*
 * Writes a non-empty message at info level under the tag xyzad_network, only when enabled and
 * verbose are both true; verbose starts false.
 */
package com.xyz.xyzad.util2;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    // 日志信息总控开关
    public static boolean verbose = false;

    public static void log(String msg) {
        if (!enabled || !verbose) return;
        if (TextUtils.isEmpty(msg)) return;
        Log.i("xyzad_network", TextUtils.isEmpty(msg) ? "" : msg);
    }
}
