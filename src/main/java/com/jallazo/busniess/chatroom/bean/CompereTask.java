/*
 * Serializable host task state filled from JSON by two static parsers: parse reads a countdown and
 * a total, and parse2 reads six task fields whose JSON keys all end in UFCR. Both write into the
 * task passed in and return that same object, so they can be applied one after the other to build
 * up a single instance. The two string constants are not read by anything in this class.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CompereTask implements Serializable {

    public static final String COMPERE_TASK_START = "0";
    public static final String USE_CARD = "1";

    private int countDown;

    private int total;

    private int anchorTaskToastNum;
    private int anchorTaskCurrentNum;
    private String anchorTaskIcon;
    private String usingFlowCard;
    private int recommendRemainTime;
    private String taskJumpUrl;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getAnchorTaskToastNum() {
        return anchorTaskToastNum;
    }

    public void setAnchorTaskToastNum(int anchorTaskToastNum) {
        this.anchorTaskToastNum = anchorTaskToastNum;
    }

    public int getAnchorTaskCurrentNum() {
        return anchorTaskCurrentNum;
    }

    public void setAnchorTaskCurrentNum(int anchorTaskCurrentNum) {
        this.anchorTaskCurrentNum = anchorTaskCurrentNum;
    }

    public String getAnchorTaskIcon() {
        return anchorTaskIcon;
    }

    public void setAnchorTaskIcon(String anchorTaskIcon) {
        this.anchorTaskIcon = anchorTaskIcon;
    }

    public String getUsingFlowCard() {
        return usingFlowCard;
    }

    public void setUsingFlowCard(String usingFlowCard) {
        this.usingFlowCard = usingFlowCard;
    }

    public int getRecommendRemainTime() {
        return recommendRemainTime;
    }

    public void setRecommendRemainTime(int recommendRemainTime) {
        this.recommendRemainTime = recommendRemainTime;
    }

    public String getTaskJumpUrl() {
        return taskJumpUrl;
    }

    public void setTaskJumpUrl(String taskJumpUrl) {
        this.taskJumpUrl = taskJumpUrl;
    }


    /**
     * A null obj leaves the task untouched and returns it as given; otherwise task must be
     * non-null. A missing or non-numeric key yields 0 through optInt, so a payload without
     * countDown resets the countdown to 0 rather than keeping the old value.
     */
    public static CompereTask parse(CompereTask task, JSONObject obj) {
        if (obj != null) {
            task.setCountDown(obj.optInt("countDown"));
            task.setTotal(obj.optInt("total"));
        }
        return task;
    }


    /**
     * Unlike parse, this has no null check, so both obj and task must be non-null. Absent int keys
     * become 0, and absent string keys take optString's default, so every call overwrites all six
     * fields even when the JSON carries only some of them.
     */
    public static CompereTask parse2(CompereTask task, JSONObject obj){
        task.setAnchorTaskToastNum(obj.optInt("anchorTaskToastNumUFCR"));
        task.setAnchorTaskCurrentNum(obj.optInt("anchorTaskCurrentNumUFCR"));
        task.setAnchorTaskIcon(obj.optString("anchorTaskIconUFCR"));
        task.setUsingFlowCard(obj.optString("usingFlowCardUFCR"));
        task.setRecommendRemainTime(obj.optInt("recommendRemainTimeUFCR"));
        task.setTaskJumpUrl(obj.optString("taskJumpUrlUFCR"));

        return task;
    }

}
