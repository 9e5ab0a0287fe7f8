package com.jallazo.lib.common.utils;

/** Runs work on the shared background pool of ThreadUtils2. */
public class ThreadPoolUtils {

    public static void execute(Runnable r) {
        ThreadUtils2.execute(r);
    }
}
