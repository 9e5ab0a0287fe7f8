/*
 * Pairs two UserInfo records for one entry of the playing-together row. It has getters and setters
 * only, and either side may be null until set.
 */
package com.jallazo.busniess.gamecircle.bean;

/**
 * Two users playing together now (the game circle's scrolling "playing together" row).
 */
public class GameCircleUserBean {

    /**
     * Both halves are independent references; setting one does not touch the other.
     */
    private UserInfo oneUserInfo;
    private UserInfo twoUserInfo;

    public UserInfo getOneUserInfo() {
        return oneUserInfo;
    }

    public void setOneUserInfo(UserInfo oneUserInfo) {
        this.oneUserInfo = oneUserInfo;
    }

    public UserInfo getTwoUserInfo() {
        return twoUserInfo;
    }

    public void setTwoUserInfo(UserInfo twoUserInfo) {
        this.twoUserInfo = twoUserInfo;
    }

    /** One of the pair. */
    public static class UserInfo {
        /**
         * UserInfo has getters only, so none of the shown methods sets these fields.
         */
        private String accid;
        private String nickName;
        private String headImg;

        public String getAccid() {
            return accid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
