package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.ktv.RoomGameLoader;
import com.jallazo.busniess.chatroom.listener.RoomStateCallback;
import com.jallazo.busniess.chatroom.view.AudioRoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Issue 6 job 3: inside an entered voice room, a SUD game is loaded as the room loads it (AudioRoomView.showSmallGroupPk:
 * RoomGameLoader.loadGame(true, room, gameId, info, gameModelContainer, ..)). The game code comes from the stand-in
 * server; the app carries no SUD app key (R.string.zego_game_key stays empty: the SDK's licence), so the SUD stand-in
 * refuses initSDK as the SDK would, and the room hears the game is not alive and keeps its container empty.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameTest {

    @Test
    public void withoutTheSdkKeyTheGameIsRefusedAndTheRoomStaysEmpty() throws Exception {
        String roomId = RoomSteps.create("game-room");
        ChatRoomAudioActivity room = RoomSteps.enter(RoomSteps.signIn("code-room-game"), roomId);
        Field f = AudioRoomView.class.getDeclaredField("gameModelContainer");
        f.setAccessible(true);
        ViewGroup container = (ViewGroup) f.get(RoomSteps.view(room));
        int before = container.getChildCount();
        final Boolean[] alive = new Boolean[1];
        final Boolean[] started = new Boolean[1];
        RoomGameLoader.getInstance().loadGame(true, roomId, "1001", new RoomGameInfo(), container, new RoomStateCallback() {
            @Override
            public void onGameAlive(boolean isAlive) {
                alive[0] = isAlive;
            }

            @Override
            public void onGameStarted(boolean s) {
                started[0] = s;
            }
        });
        assertTrue("the game never answered", Flow.waitUntil(() -> alive[0] != null, 8000));
        assertEquals(Boolean.FALSE, alive[0]);
        assertEquals(before, container.getChildCount());
        assertEquals(null, started[0]);
    }
}
