package sdk.runtime.core.env;

import sdk.runtime.core.config.ConfigModel;

/**
 * Process-wide settings of the mini-game SDK: environment (2 = test, which shows the test logo),
 * UI language, and the settings received from the server (null until received).
 */
public final class AppConfig {

    public static volatile int env;
    public static volatile String language;
    public static volatile ConfigModel configModel;

    private AppConfig() {
    }
}
