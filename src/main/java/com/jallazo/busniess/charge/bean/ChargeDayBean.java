package com.jallazo.busniess.charge.bean;

import java.util.List;

/**
 * Rewards of one day of the first-charge offer ("day1".."day3"); status "0" = not yet claimed.
 */
public class ChargeDayBean {

    private String status;
    private List<Reward> rewards;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    /**
     * One reward item; expire_type 1 = counted by number, else expire_time days.
     */
    public static class Reward {
        private String item_name;
        private String static_icon;
        private int reward_num;
        private int expire_time;
        private int expire_type;

        public String getItem_name() {
            return item_name;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public int getReward_num() {
            return reward_num;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public int getExpire_type() {
            return expire_type;
        }
    }
}
