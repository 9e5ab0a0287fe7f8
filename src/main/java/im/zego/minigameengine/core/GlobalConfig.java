package im.zego.minigameengine.core;

import im.zego.minigameengine.ZegoGameUserInfo;

import java.util.Locale;

/**
 * Process-wide state of the Zego mini-game engine: app id and token from login, the current user,
 * device id, H5 version and the language sent with every request; serverUrl is the mini-game
 * server (null: the stand-in server named by the app's "stub_server" setting).
 */
public final class GlobalConfig {

    public static volatile long appId;
    public static volatile String mgToken = "";
    public static volatile ZegoGameUserInfo currentUser;
    public static volatile String deviceId = "";
    public static volatile String h5Version = "";
    public static volatile String acceptLanguage = Locale.getDefault().toLanguageTag();
    public static volatile String serverUrl;

    private GlobalConfig() {
    }
}
