package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.dialog.DouDiZhuGameOverDialog;
import com.jallazo.busniess.chatroom.widget.GameH5WebViewLayout;
import com.jallazo.wockaihei.R;

import im.zego.minigameengine.ZegoMiniGameEngine;
import im.zego.minigameengine.x5.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Landlords: the compere enters a landlords room (liveType 1, subLiveType 6) whose round waits for
 * the start; after the start countdown the players are asked of the server, the ZEGO mini-game (its stand-in, against
 * the stand-in server) loads in the room's game area and starts with them; the game page's result ends it with the
 * game-over dialog, and going home closes the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LandlordsGameTest {

    @Test
    public void theComperesStartPlaysALandlordsRoundToItsResult() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-ddz");
        String me = UserSession.getAccid();
        String roomId = RoomSteps.create(me, "1", 6, "ddz-room");
        String[] second = RoomSteps.otherUser();
        String[] third = RoomSteps.otherUser();
        String[] seated = {me, second[0], third[0]};
        for (int i = 0; i < 3; i++) {
            Flow.post("/api/apply_mike", "accid=" + seated[i] + "&roomId=" + roomId + "&mikeId=" + roomId + "_" + (i + 1) + "&mikeType=1");
        }
        Flow.post("/api/update_room_info", "roomId=" + roomId + "&gameStatus=1");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        GameH5WebViewLayout game = RoomSteps.findType(room.getWindow().getDecorView(), GameH5WebViewLayout.class);
        assertTrue("the round never started", Flow.waitUntil(() -> RoomSteps.serverHas(roomId, "\"gameStatus\":2")
                && started(roomId).contains(second[0]) && started(roomId).contains(third[0]), 20000));
        assertEquals(View.VISIBLE, game.getVisibility());
        // the game page reports the result: the second player, the landlord, won
        X5WebView page = RoomSteps.findType(game, X5WebView.class);
        ZegoMiniGameEngine.GamePage bridge = (ZegoMiniGameEngine.GamePage) Shadows.shadowOf(page.getView()).getJavascriptInterface("zegoGame");
        bridge.actionEvent(3001, "{\"gameScene\":{\"vecWinOrLose\":[\"0\",\"1\",\"0\"],\"onTablePlayerUserID\":[\"a\",\"b\",\"c\"]},"
                + "\"userNames\":[\"Me\",\"Lord\",\"Third\"]}");
        DouDiZhuGameOverDialog over = RoomSteps.awaitDialog(DouDiZhuGameOverDialog.class);
        assertEquals("Lord", ((TextView) over.findViewById(R.id.tv_di_zhu_name)).getText().toString());
        RoomSteps.tap(over.findViewById(R.id.im_go_home));
        assertEquals(View.GONE, game.getVisibility());
    }

    private static String started(String roomId) {
        try {
            return Flow.post("/stub/room_features", "collection=zego_game_starts&roomId=" + roomId);
        } catch (Exception e) {
            return "";
        }
    }
}
