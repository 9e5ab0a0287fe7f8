package com.jallazo.busniess.rtc;

/**
 * What an engine needs to join a channel: token, channel id, provider profile, the numeric
 * account (uid) and the client role (1 broadcaster on a seat, 2 audience).
 */
public class JoinConfig {

    private String token;
    private String channelId;
    private String provider;
    private int account;
    private int userRole;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
