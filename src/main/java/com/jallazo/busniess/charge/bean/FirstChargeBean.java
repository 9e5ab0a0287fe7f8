package com.jallazo.busniess.charge.bean;

import java.util.List;

/**
 * First-charge offer: whether it is the first charge, the day index reached, the charge pack
 * (gold) and the three days' rewards. reward is filled by FirstChargeApi from "day1".."day3"
 * (transient: the server's "reward" object is not a list).
 */
public class FirstChargeBean {

    private int is_first;
    private int date_idx;
    private Gold gold;
    private transient List<ChargeDayBean> reward;

    public int getIs_first() {
        return is_first;
    }

    public int getDate_idx() {
        return date_idx;
    }

    public Gold getGold() {
        return gold;
    }

    public List<ChargeDayBean> getReward() {
        return reward;
    }

    public void setReward(List<ChargeDayBean> reward) {
        this.reward = reward;
    }

    /** The charge pack: its price and custom texts. */
    public static class Gold {
        private int price;
        private Custom custom;

        public int getPrice() {
            return price;
        }

        public Custom getCustom() {
            return custom;
        }
    }

    public static class Custom {
        private String first_desc;

        public String getFirst_desc() {
            return first_desc;
        }
    }
}
