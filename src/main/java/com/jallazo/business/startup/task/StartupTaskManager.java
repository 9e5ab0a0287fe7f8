package com.jallazo.business.startup.task;

import com.jallazo.PollingCallback;
import com.jallazo.business.AppContext;
import com.jallazo.common.scheduler.TaskScheduler;

/**
 * Work the main screen starts when it comes up: the server config poll.
 */
public class StartupTaskManager {

    public static void start() {
        TaskScheduler.create(AppContext.getContext(), new PollingCallback()).start();
    }
}
