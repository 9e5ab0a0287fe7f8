/*
 * Serializable snapshot of a CP gift progress bar: two text strings, progress and target counts,
 * reserve and value integers, and a nested RewardInfo describing the reward item. The outer object
 * only holds a reference to a RewardInfo through reward, which may be set or replaced on its own.
 * Every field is a plain property with no validation or derived values.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/** CP礼物进度信息 */
public class CpGiftProgress implements Serializable {
    private String woman_content;
    private String man_content ;

    /**
     * Static nested class, so it keeps no reference to an outer progress object; it implements
     * Serializable itself because a non-serializable reward field would make serializing the outer
     * object fail.
     */
    public static class RewardInfo  implements Serializable {
        private String item_name;
        private String gift_level;
        private String static_icon ;
        // 礼物id
        private String gift_id ;
        // 商品id
        private String commodityId ;
        // 折扣价格
        private String dPrice ;
        public String getCommodityId() {
            return commodityId;
        }
        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }
        /**
         * The accessor keeps the lower-case d of the field name dPrice, so code or tools that map
         * names to properties must use it as written.
         */
        public String getdPrice() {
            return dPrice;
        }
        public void setdPrice(String dPrice) {
            this.dPrice = dPrice;
        }
        public String getGift_id() {
            return gift_id;
        }
        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }
        public String getGift_level() {
            return gift_level;
        }
        public void setGift_level(String gift_level) {
            this.gift_level = gift_level;
        }
        public String getItem_name() {
            return item_name;
        }
        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }
        public String getStatic_icon() {
            return static_icon;
        }
        public void setStatic_icon(String static_icon) {
            this.static_icon = static_icon;
        }
    }

    /** 当前进度 */
    private int progress;
    /** 目标礼物值 */
    private int target;
    private int reserve;
    private int value;
    /**
     * Null until setReward is called; callers reading the reward's item fields must check for
     * that.
     */
    private RewardInfo reward;

    /**
     * Nothing here keeps progress at or below target or guards a zero target, so any ratio or
     * clamping is left to callers.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public RewardInfo getReward() {
        return reward;
    }

    public void setReward(RewardInfo reward) {
        this.reward = reward;
    }

    public String getMan_content() {
        return man_content;
    }

    public void setMan_content(String man_content) {
        this.man_content = man_content;
    }

    public String getWoman_content() {
        return woman_content;
    }

    public void setWoman_content(String woman_content) {
        this.woman_content = woman_content;
    }
}
