package im.zego.minigameengine.log;

import im.zego.minigameengine.core.AppLogger;

/**
 * Logs protocol messages: a label, the message object and the handler that dealt with it.
 */
public final class ProtocolLogger {

    private ProtocolLogger() {
    }

    public static void log(String label, Object message, String handler) {
        AppLogger.log(handler, label + message);
    }
}
