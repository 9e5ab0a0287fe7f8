package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * The temporary-partner task shown above a one-to-one chat (GET_MATCH_TASK): fit type (1 CP),
 * task number, seconds left, id, description, reward and claim status ("0" not claimable yet).
 */
public class TempMatchTaskBean implements Serializable {

    private int type;
    private String index;
    private int countDown;
    private String id;
    private String name;
    private String reward;
    private String status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
