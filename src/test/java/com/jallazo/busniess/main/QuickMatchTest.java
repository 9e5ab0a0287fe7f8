package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3 job 6: quick game match from the home tab: config, then a match that opens the matched room. */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest {

    @Test
    public void gameMatchOpensTheMatchedRoom() throws Exception {
        String room = Flow.post("/api/create_room", "accid=host3&liveType=2&roomName=match-" + System.nanoTime());
        String roomId = room.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");

        LoginActivity login = Flow.signInWithWeChat("code-quick-match");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        main.findViewById(R.id.iv_temp_game_match).performClick();
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog, 8000);
        Dialog match = ShadowDialog.getLatestDialog();
        assertTrue(match.isShowing());
        assertEquals("10金币", ((TextView) match.findViewById(R.id.tvMatch)).getText().toString());

        match.findViewById(R.id.tvMatch).performClick();
        Intent enter = Flow.waitNextStarted(main, 12000);
        assertEquals(ChatRoomAudioActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(roomId, ((AudioRoomEnterInfo) enter.getSerializableExtra("audio_room_enter_info")).getId());
    }
}
