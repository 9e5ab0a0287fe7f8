/*
 * Holds the receivers page of one airdrop as three parts: the airdrop summary, the list of grabs,
 * and the current user's own grab, which reuses the ReceiveList shape. There are no setters and no
 * constructors taking values. Every field therefore keeps its null or 0 default unless it is
 * filled from outside, for example by a reflection-based JSON parser.
 */
package com.jallazo.busniess.airdrops.bean;

import java.util.List;

/**
 * Receivers page of one airdrop: the airdrop itself, everyone who grabbed from it, and what the
 * current user grabbed.
 */
public class AirdropsDetailBean {

    private AirdropDetail airdrop_detail;
    private List<ReceiveList> receive_list;
    private ReceiveList my_receive;

    public AirdropDetail getAirdrop_detail() {
        return airdrop_detail;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this bean.
     */
    public List<ReceiveList> getReceive_list() {
        return receive_list;
    }

    public ReceiveList getMy_receive() {
        return my_receive;
    }

    /**
     * category 1 = luxury, 2 = super; status 2 = all grabbed (use_time seconds), 3 = expired.
     */
    public static class AirdropDetail {
        private String headImg;
        private String nickName;
        private int category;
        private int status;
        private int use_time;
        private int tool_num;
        /**
         * A string, unlike the int fields beside it, so any formatting of the amount is left to
         * the caller.
         */
        private String diamonds;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public int getCategory() {
            return category;
        }

        public int getStatus() {
            return status;
        }

        public int getUse_time() {
            return use_time;
        }

        public int getTool_num() {
            return tool_num;
        }

        public String getDiamonds() {
            return diamonds;
        }
    }

    /** One grab: who, when, which gift and its worth; luck_king 1 = best luck. */
    public static class ReceiveList {
        private String headImg;
        private String nickName;
        private String receive_time;
        private String gift_id;
        private String gift_name;
        private String static_icon;
        private String dPrice;
        /**
         * AirdropsAdapter shows the best-luck tag only when this equals exactly 1; any other value
         * hides it.
         */
        private int luck_king;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public String getdPrice() {
            return dPrice;
        }

        public int getLuck_king() {
            return luck_king;
        }
    }
}
