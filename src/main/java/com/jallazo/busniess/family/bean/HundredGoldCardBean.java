/*
 * Plain holder whose snake_case field names match the server keys, with getters and setters and no
 * logic. One class serves both the live card, with its countdown, ranges, users and winner, and a
 * row of the card record.
 */
package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * Hundred-gold card of a family group (snake_case as the server sends it): the order, its countdown (ttl seconds, invalid_ts), reward and multiplier ranges, who grabbed (users) and the winner; also one row of the card record (record_desc, invalid_time, card_num).
 */
public class HundredGoldCardBean {

    private String order_id;
    private String group_id;
    private String family_id;
    /**
     * An int flag, not a boolean. Its values are set by the server.
     */
    private int is_received;
    private int status;
    /**
     * Counts down in seconds, next to the absolute invalid_ts below.
     */
    private int ttl;
    private int invalid_ts;
    /**
     * An array stored by reference. Its length is not checked here and it may be null.
     */
    private int[] reward_range;
    /**
     * Same handling as reward_range: no length check, and may be null.
     */
    private int[] times_range;
    private int base;
    private int times;
    /**
     * Used by the record row, next to record_desc and invalid_time.
     */
    private int card_num;
    private int user_num;
    /**
     * May be null or empty before anyone grabs. The winner is held apart from this list.
     */
    private List<User> users;
    private User winner;
    private String record_desc;
    /**
     * Text field of the record row, separate from the numeric invalid_ts of the live card.
     */
    private String invalid_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public int getIs_received() {
        return is_received;
    }

    public void setIs_received(int is_received) {
        this.is_received = is_received;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getInvalid_ts() {
        return invalid_ts;
    }

    public void setInvalid_ts(int invalid_ts) {
        this.invalid_ts = invalid_ts;
    }

    public int[] getReward_range() {
        return reward_range;
    }

    public void setReward_range(int[] reward_range) {
        this.reward_range = reward_range;
    }

    public int[] getTimes_range() {
        return times_range;
    }

    public void setTimes_range(int[] times_range) {
        this.times_range = times_range;
    }

    public int getBase() {
        return base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getCard_num() {
        return card_num;
    }

    public void setCard_num(int card_num) {
        this.card_num = card_num;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public User getWinner() {
        return winner;
    }

    public void setWinner(User winner) {
        this.winner = winner;
    }

    public String getRecord_desc() {
        return record_desc;
    }

    public void setRecord_desc(String record_desc) {
        this.record_desc = record_desc;
    }

    public String getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(String invalid_time) {
        this.invalid_time = invalid_time;
    }

    /** One user who grabbed from the card. */
    public static class User {
        private String accid;
        private String nickName;
        /**
         * Named headImage here, not headImg as in the member beans.
         */
        private String headImage;

        public String getAccid() {
            return accid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
