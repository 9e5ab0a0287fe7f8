/*
 * Writes to Android's log at debug, info and error level under the prefixed tag; a null message is
 * logged as the text "null".
 */
package im.zego.minigameengine.core;

import android.util.Log;

/**
 * Log of the Zego mini-game engine code (tag prefixed "ZegoMG ").
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.d("ZegoMG " + tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i("ZegoMG " + tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e("ZegoMG " + tag, String.valueOf(message));
    }
}
