/*
 * Plays a grab-song round in a room created as liveType 2 with subLiveType 7. Once the grab-song
 * seat view appears, the user takes seat 1 and the round's batch is stored. The first grab tap
 * stores a grab for this accid, and the second is refused with a toast while the stored grabs
 * still hold exactly one.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.template.AudioSeatsGrabSong;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grab tap of a grab-song room (liveType 2, subLiveType 7) entered from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class GrabSongTest {

    /** Seated, the room loads the round's batch; the grab tap takes its song, and a late tap hears the server. */
    @Test
    public void theGrabTapTakesTheRoundsSongAndALateTapIsRefused() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-grab-" + System.nanoTime());
        String me = UserSession.getAccid();
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "2", 7, "grab-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        assertTrue(Flow.waitUntil(() -> RoomSteps.findType(room.getWindow().getDecorView(), AudioSeatsGrabSong.class) != null, 15000));
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        // The batch is only checked after seating, once the stored batches contain a batchId.
        assertTrue("no batch", Flow.waitUntil(() -> stored("grab_song_batches", roomId).contains("\"batchId\""), 15000));
        RoomSteps.tap(room.findViewById(R.id.iv_grab_song));
        assertTrue("no grab", Flow.waitUntil(() -> stored("grab_song_grabs", roomId).contains("\"accid\":\"" + me + "\""), 15000));
        RoomSteps.tap(room.findViewById(R.id.iv_grab_song));
        assertTrue("no refusal: " + StandIn.toast(), Flow.waitUntil(() -> "已经被抢了".equals(StandIn.toast()), 15000));
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one equals
        // the number of accid keys: 1 grab.
        assertEquals(1, stored("grab_song_grabs", roomId).split("\"accid\"", -1).length - 1);
    }

    /**
     * Reads a room's stored collection from the test server; an empty string on failure keeps the
     * polling conditions false instead of throwing.
     */
    private static String stored(String collection, String roomId) {
        try {
            return StandIn.post("/stub/room_features", "collection=" + collection + "&roomId=" + roomId);
        } catch (Exception e) {
            return "";
        }
    }
}
