/*
 * A thin wrapper over android.util.Log that prefixes every tag with "im-". debug, info and error
 * are aliases of d, i and e.
 */
package com.jallazo.busniess.im.utils;

import android.util.Log;

/**
 * Log of the IM layer (tag prefixed with "im-").
 */
public class ImLogger {

    private static String tag(String tag) {
        return "im-" + tag;
    }

    public static void d(String tag, String msg) {
        // Example: tag "chat" logs as "im-chat". String.valueOf turns a null message into the text
        // "null".
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
