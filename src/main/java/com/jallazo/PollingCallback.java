package com.jallazo;

import com.jallazo.busniess.polling.QueuePolling;

/**
 * The work the start-up task scheduler runs for polling: starts the server config poll.
 */
public class PollingCallback implements Runnable {
    @Override
    public void run() {
        QueuePolling.getInstance().start();
    }
}
