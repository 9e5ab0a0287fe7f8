/*
 * Creates the app's two notification channels once per process on Android 8.0 (API 26) and later,
 * where channels exist; PushManager2 calls init before each notice it posts.
 */
package com.jallazo.busniess.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Sets up what notifications need before the push SDK starts: the channels for chat messages and
 * for the voice-room foreground notice.
 */
public class PushHelper {
    public static final String CHANNEL_MESSAGE = "channel_message";
    public static final String CHANNEL_ROOM = "channel_voice_room";
    private static volatile PushHelper instance;
    /**
     * Set before the version check, so on older systems the first call just marks the work done
     * and every later call returns at once.
     */
    private boolean initialized;

    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Messages use high importance, which makes sound and can show as a heads-up
                // notice; the ongoing room notice uses low importance, which shows without sound.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_MESSAGE, "消息通知",
                        NotificationManager.IMPORTANCE_HIGH));
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ROOM, "语音房",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
