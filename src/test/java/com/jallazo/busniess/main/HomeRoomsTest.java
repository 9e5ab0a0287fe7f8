/*
 * Creates a room for another host on the server stub, signs in, then checks that the main page
 * lists the room by its name and that tapping it opens ChatRoomAudioActivity for that room's id.
 * GameRoomsTest also calls tapEntersRoom after its own sign-in.
 */
package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's CP room grid is filled from RECOMMEND_ROOMS; a tap enters the room. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomsTest {

    @Test
    public void openRoomIsListedAndTapEntersIt() throws Exception {
        String name = "room-" + System.nanoTime();
        String reply = Flow.post("/api/create_room", "accid=host1&liveType=1&roomName=" + name);
        // Pulls the id out of the JSON reply with a capture group; a reply like {"roomId":"r9"}
        // gives r9, and a reply without the key comes back whole.
        String roomId = reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");

        LoginActivity login = Flow.signInWithWeChat("code-home-rooms");
        tapEntersRoom(Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class), name, roomId);
    }

    /** The room named name is listed on the main page, and a tap on its cell enters roomId. */
    static void tapEntersRoom(MainActivity main, String name, String roomId) {
        View[] cell = new View[1];
        // A one-slot array lets the lambda keep the view it found, so it can still be read after
        // the wait.
        Flow.waitUntil(() -> (cell[0] = Flow.findText(main.getWindow().getDecorView(), name)) != null, 8000);
        assertNotNull("room " + name + " listed", cell[0]);

        // Climbs from the matched text view to the RecyclerView's direct child, so the click goes
        // to the list row and not to the inner text.
        View item = cell[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        Intent enter = Flow.waitNextStarted(main, 3000);
        assertEquals(ChatRoomAudioActivity.class.getName(), enter.getComponent().getClassName());
        // Only checks that the id appears somewhere in the extras' printed form.
        assertEquals(true, enter.getExtras().toString().contains(roomId));
    }
}
