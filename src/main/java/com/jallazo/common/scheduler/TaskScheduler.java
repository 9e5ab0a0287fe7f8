/*
 * Holds one Runnable, and each start() call runs it on a new thread named "TaskScheduler", so two
 * calls run the task twice.
 */
package com.jallazo.common.scheduler;

import android.content.Context;

/**
 * Runs one start-up task on its own background thread.
 */
public class TaskScheduler {

    private final Runnable task;

    private TaskScheduler(Runnable task) {
        this.task = task;
    }

    public static TaskScheduler create(Context context, Runnable task) {
        return new TaskScheduler(task);
    }

    public void start() {
        Thread thread = new Thread(task, "TaskScheduler");
        thread.start();
    }
}
