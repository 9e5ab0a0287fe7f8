/*
 * Pairs a label with a start and an end time stored as longs. Nothing checks that startTime
 * precedes endTime, and both are 0 on a new instance.
 */
package com.jallazo.busniess.chatroom.bean;

public class TimedItemInfo {
    private long startTime;
    private String label;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private long endTime;
}
