package com.jallazo.busniess.login.bean;

/**
 * How a login was made: autoLogin is true when a stored lt restored the session.
 */
public class LoginOptions {
    private final boolean autoLogin;

    private LoginOptions(Builder builder) {
        this.autoLogin = builder.autoLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public static class Builder {
        private boolean autoLogin;

        public Builder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public LoginOptions build() {
            return new LoginOptions(this);
        }
    }
}
