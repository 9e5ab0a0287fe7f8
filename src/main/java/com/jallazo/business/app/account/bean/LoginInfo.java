/*
 * Plain serializable record of one third-party login: the profile fields from that platform
 * (nickname, figure URL, account, sex, registration date), the platform number, and the openId,
 * unionid and access token. AccountManager.getAuthInfo hands out one of these per platform from
 * the account's third-party map.
 */
package com.jallazo.business.app.account.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private String nickname;
    private String figureurl;
    private String account;
    /**
     * sex and platform are primitive ints, so unset values read 0 rather than null.
     */
    private int sex;
    private int platform;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String regDate;
    private String openId;
    private String unionid;
    private String accessToken;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

}
