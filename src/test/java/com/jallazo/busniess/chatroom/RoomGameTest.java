package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.view.AudioRoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * In an entered game-model room (liveType 2, subLiveType 8) the server's game update (IM subType 309,
 * a SUD list game: jumpType 11, status 0) makes the room load the game as AudioRoomEventAdapter.onGameUpdate ->
 * startGame -> loadGameUi -> RoomGameLoader does: the game area opens and the SUD login code is asked of the stand-in
 * server. The app carries no SUD app id/key (R.string.zego_game_id/key stay empty: the SDK's licence), so the SUD
 * stand-in refuses initSDK as the SDK would, and the game area stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameTest {

    @Test
    public void aSudListGameIsLoadedUpToTheSdksRefusal() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-game");
        String roomId = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=2&subLiveType=8&roomName=game-room")
                .replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        Field f = AudioRoomView.class.getDeclaredField("gameModelContainer");
        f.setAccessible(true);
        ViewGroup container = (ViewGroup) f.get(RoomSteps.view(room));
        Flow.post("/stub/room_event", "roomId=" + roomId + "&subType=309&data="
                + java.net.URLEncoder.encode("{\"gameInfo\":{\"status\":0,\"gameId\":\"1001\",\"jumpType\":\"11\",\"gameName\":\"sud\"}}", "UTF-8"));
        assertTrue("the SUD login code was never asked", gameCodeAsked());
        assertTrue(Flow.waitUntil(() -> container.getVisibility() == View.VISIBLE, 5000));
        Flow.waitUntil(() -> false, 1000);
        assertEquals(0, container.getChildCount());
    }

    /** Event 218 hands the room a game to start: a SUD game (jumpType 11) loads as the server's game update does. */
    @Test
    public void aGameStartedByEvent218IsLoaded() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-game-218");
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "2", 8, "game-room-218");
        RoomSteps.enter(main, roomId);
        RoomGameBean game = new RoomGameBean();
        game.setGameId("1001");
        game.setJumpType("11");
        EventBus.getInstance().postEvent(218, game);
        assertTrue("the SUD login code was never asked", gameCodeAsked());
    }

    private static boolean gameCodeAsked() {
        return Flow.waitUntil(() -> {
            try {
                return Flow.post("/stub/room_features", "collection=game_codes").contains(UserSession.getAccid());
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }
}
