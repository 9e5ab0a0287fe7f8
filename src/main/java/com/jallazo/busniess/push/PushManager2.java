/*
 * Builds and posts the app's local notifications through the channels PushHelper creates, each
 * opening MainActivity when tapped. Chat messages are posted with the chat id as tag and id 0, so
 * each conversation holds one notice that a newer message replaces and clearNotification removes.
 * The voice-room notice is a service's foreground notice under a fixed id.
 */
package com.jallazo.busniess.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.wockaihei.R;

/**
 * The app's local notifications: a message from a chat (one per conversation, cleared when the
 * chat opens) and the ongoing voice-room notice of the foreground service.
 */
public class PushManager2 {
    /**
     * Fixed id, so starting the foreground again replaces the room notice instead of adding a
     * second one.
     */
    private static final int ROOM_NOTIFICATION_ID = 1001;
    private static volatile PushManager2 instance;

    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the service in the foreground with a notice naming the room it keeps the user in.
     */
    public void showForegroundNotification(Service service, String roomName, String roomId) {
        PushHelper.getInstance().init(service);
        // An empty room name falls back to the generic voice-room title.
        String text = TextUtils.isEmpty(roomName) ? "语音房" : roomName;
        Notification notification = new NotificationCompat.Builder(service, PushHelper.CHANNEL_ROOM)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(text)
                .setContentText("正在语音房中")
                .setOngoing(true)
                .setContentIntent(openMain(service, 0))
                .build();
        service.startForeground(ROOM_NOTIFICATION_ID, notification);
    }

    /**
     * A new message notice for the chat with senderId (group chats use groupId), shown under the
     * sender's (or group's) name.
     */
    public void showMessageNotification(Context context, boolean isGroup, String groupId, boolean atMe,
                                        String groupName, String senderId, String senderName) {
        if (context == null) {
            return;
        }
        PushHelper.getInstance().init(context);
        // The conversation key: the group id for group chats, else the sender id. With no key
        // there is nothing to tag or clear later, so nothing is posted.
        String chatId = isGroup ? groupId : senderId;
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        // Title falls back step by step: a group with an empty groupName shows senderName, and if
        // that is empty too, the chat id itself.
        String title = isGroup && !TextUtils.isEmpty(groupName) ? groupName : senderName;
        String text = atMe ? "有人@了你" : "给你发来一条新消息";
        Notification notification = new NotificationCompat.Builder(context, PushHelper.CHANNEL_MESSAGE)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(title) ? chatId : title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(openMain(context, chatId.hashCode()))
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Tag chatId with id 0 pairs with cancel(chatId, 0) in clearNotification.
            manager.notify(chatId, 0, notification);
        }
    }

    public void clearNotification(String chatId) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        // Uses the application context, since callers pass only a chat id.
        NotificationManager manager = (NotificationManager) com.jallazo.business.AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(chatId, 0);
        }
    }

    private PendingIntent openMain(Context context, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each chat passes chatId.hashCode() as its request code and so gets a PendingIntent of
        // its own; FLAG_UPDATE_CURRENT refreshes an existing one with the same code.
        // FLAG_IMMUTABLE exists from API 23, hence the version check, and stops the receiver from
        // altering the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
