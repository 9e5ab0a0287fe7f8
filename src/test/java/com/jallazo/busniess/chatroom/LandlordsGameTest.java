package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.bean.UserBrief;
import com.jallazo.busniess.chatroom.ktv.ZegoGameManager;
import com.jallazo.busniess.chatroom.listener.RoomActionListener;
import com.jallazo.busniess.gift.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 6 job 3 (landlords): the room's landlords game goes through the ZEGO mini-game stand-in, which hands on to
 * im/zego/minigameengine/protocol against the stand-in server: enter, a start with too few players is refused,
 * a start with three seats puts the room into play.
 */
@RunWith(RobolectricTestRunner.class)
public class LandlordsGameTest {

    @Test
    public void threeSeatedPlayersStartALandlordsRound() throws Exception {
        String me = FeatureRoom.signIn("u-ddz-" + System.nanoTime());
        String roomId = "ddz" + System.nanoTime();
        FragmentActivity room = FeatureRoom.enter(roomId, "2", 8, me);
        FrameLayout container = new FrameLayout(room);
        List<UserBrief> players = new ArrayList<>();
        for (String code : new String[]{me, "p2", "p3"}) {
            UserBrief b = new UserBrief();
            b.setInviteCode(code);
            b.setNickName(code);
            players.add(b);
        }
        final String[] entered = new String[1];
        ZegoGameManager.getInstance().enterLandlordsGame(roomId, "token", players.subList(0, 2), container, new ResultCallback<View>() {
            @Override
            public void onSuccess(View data) {
                entered[0] = "ok";
            }

            @Override
            public void onError(int code, String msg) {
                entered[0] = code + " " + msg;
            }
        });
        assertTrue(StandIn.await(() -> entered[0] != null));
        assertEquals("ok", entered[0]);
        final List<String> room_events = new ArrayList<>();
        ZegoGameManager.getInstance().setRoomListener(new RoomActionListener() {
            @Override
            public void onRoomEnter() {
                room_events.add("enter");
            }

            @Override
            public void onRoomExit() {
                room_events.add("exit");
            }
        });
        final String[] start = new String[1];
        ResultCallback<Boolean> startCb = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                start[0] = "started";
            }

            @Override
            public void onError(int code, String msg) {
                start[0] = msg;
            }
        };
        // two players on seats: refused
        ZegoGameManager.getInstance().startGame(3, startCb);
        assertEquals("开始游戏异常", start[0]);
        // the third one joins (players are kept from enterGame when null is passed)
        start[0] = null;
        ZegoGameManager.getInstance().enterLandlordsGame(roomId, "token", players, container, null);
        StandIn.settle(1500);
        ZegoGameManager.getInstance().startGame(3, startCb);
        assertTrue(StandIn.await(() -> start[0] != null));
        assertEquals("started", start[0]);
        assertEquals(List.of("exit"), room_events);
        ZegoGameManager.getInstance().release();
    }
}
