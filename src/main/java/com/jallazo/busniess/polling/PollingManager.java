package com.jallazo.busniess.polling;

/**
 * Entry points of the config polling (QueuePolling) for the rest of the app.
 */
public final class PollingManager {

    private PollingManager() {
    }

    /** Starts the repeating poll; the first request goes out at once. Later calls do nothing. */
    public static void start() {
        QueuePolling.getInstance().start();
    }

    /** Back in the foreground: polls again if a full interval has passed since the last poll. */
    public static void resume() {
        QueuePolling.getInstance().refreshIfDue();
    }

    /** Polls now, dropping answers to requests made before. */
    public static void refresh() {
        QueuePolling.getInstance().forceRefresh();
    }
}
