/*
 * Plain serializable holder of an OAuth2 grant: the user id, the access token, its refresh token
 * and its lifetime, all as strings.
 */
package com.jallazo.business.app.account.bean;

import java.io.Serializable;

public class Oauth2AccessToken implements Serializable {

    private String uid;
    private String token;
    private String refreshToken;
    /**
     * Kept as text, so callers needing a number must parse it and handle a missing or non-numeric
     * value.
     */
    private String expiresIn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

}
