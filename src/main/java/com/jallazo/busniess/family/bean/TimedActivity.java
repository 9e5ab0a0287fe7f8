/*
 * Holds a stage, mode, label and time window, with boolean helpers that test the stage, the mode
 * and whether the current time falls inside the window.
 */
package com.jallazo.busniess.family.bean;

public class TimedActivity {

    private int stage;

    private int mode;

    private String label; //标签

    private long startTime;//开始时间

    private long endTime;//结束时间

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public boolean isStageOne() {
        return stage == 1;
    }

    /**
     * Both bounds are exclusive and compared against System.currentTimeMillis(), so the times must
     * be epoch milliseconds. With start 1000 and end 2000, now = 1000 or 2000 gives false and 1500
     * gives true.
     */
    public boolean isActive(){
        return System.currentTimeMillis() > startTime && System.currentTimeMillis() < endTime;
    }

    public boolean isStageTwo() {
        return stage == 2;
    }
}
