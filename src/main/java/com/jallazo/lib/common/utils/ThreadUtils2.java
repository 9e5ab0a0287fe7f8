package com.jallazo.lib.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool (cached: threads are made as needed and dropped after 60 s
 * idle). Also handed to OkHttp's Dispatcher and the XM SDK.
 */
public class ThreadUtils2 {

    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "app-bg-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable r) {
        EXECUTOR.execute(r);
    }

    public static void runAsync(Runnable r) {
        EXECUTOR.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        EXECUTOR.execute(r);
    }
}
