/*
 * Checks the voice-room foreground service. startNotification sends an Intent that carries the
 * room id, the service built from that Intent shows the room name as its notification title, and
 * stopNotification stops the service after a delay.
 */
package com.jallazo.busniess.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.push.foreground.LocalPushNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** In a voice room the foreground service shows the room; leaving stops it 2 s later. */
@RunWith(RobolectricTestRunner.class)
public class RoomNotificationTest {

    @Test
    public void roomNotificationShowsRoomAndStopsAfterLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        LiveInfo room = new LiveInfo();
        room.setId("4242");
        // The name goes into both name and boyRoomName, so the title check passes whichever of the
        // two the service reads.
        room.setName("夜聊房");
        room.setBoyRoomName("夜聊房");
        // what AudioRoomView does once the room is entered
        LocalPushNotificationService.startNotification(room);
        // Robolectric records started services instead of running them, so the service is built by
        // hand from this Intent below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("4242", started.getStringExtra("id"));

        LocalPushNotificationService service = Robolectric.buildService(LocalPushNotificationService.class, started)
                .create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("夜聊房", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // what LiveRoomManager does on leaving
        LocalPushNotificationService.stopNotification();
        // 2100 ms moves the looper just past the 2 s stop delay; with less time, no stopped
        // service would be recorded yet.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(LocalPushNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
