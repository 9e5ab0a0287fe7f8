/*
 * Plain serializable holder for a user's CP space: the top level keeps a status and a jump link,
 * and a nested Space groups a House (entrance image and icon) with an Exp (an integer level). It
 * has only getters and setters, with no logic.
 */
package com.jallazo.business.app.account.bean;

import java.io.Serializable;

/**
 * The CP space of a user: status "2" means closed; jumpUrl is a format taking the owner's accid.
 */
public class CpSpace implements Serializable {

    private String status;
    private String jumpUrl;
    /**
     * Null until set, so reading the house or the level means checking getSpace() and then
     * getHouse() or getExp() for null.
     */
    private Space space;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    /**
     * Must stay Serializable, as must House and Exp, or serializing a CpSpace that holds one
     * throws NotSerializableException.
     */
    public static class Space implements Serializable {
        private House house;
        private Exp exp;

        public House getHouse() {
            return house;
        }

        public void setHouse(House house) {
            this.house = house;
        }

        public Exp getExp() {
            return exp;
        }

        public void setExp(Exp exp) {
            this.exp = exp;
        }
    }

    public static class House implements Serializable {
        private String entrance_image;
        private String entrance_icon;

        public String getEntrance_image() {
            return entrance_image;
        }

        public void setEntrance_image(String entrance_image) {
            this.entrance_image = entrance_image;
        }

        public String getEntrance_icon() {
            return entrance_icon;
        }

        public void setEntrance_icon(String entrance_icon) {
            this.entrance_icon = entrance_icon;
        }
    }

    public static class Exp implements Serializable {
        /**
         * A primitive int, so a level that was never set reads 0.
         */
        private int lv;

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }
    }
}
