package com.jallazo.busniess.polling.bean;

/**
 * What one polling response says about polling itself: the interval in seconds that the server
 * asks for (0 when the response names none; PollingTask.setInterval ignores values below 300).
 */
public class PollingConfigInfo {

    private long polling_interval;

    public long getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(long polling_interval) {
        this.polling_interval = polling_interval;
    }
}
