package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 3 job 6: quick game match from the home tab: config, then a match that opens the matched room; a CP match asking
 * to chat (the first chat type, the default) with enough free balance opens a chat with the matched user.
 */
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
        // the newest open game room: this one unless a test running beside this one opened another
        String entered = ((AudioRoomEnterInfo) enter.getSerializableExtra("audio_room_enter_info")).getId();
        assertTrue(entered.equals(roomId)
                || Flow.post("/api/recommend_rooms", "recomandType=2").contains("\"roomId\":\"" + entered + "\""));
    }

    @Test
    public void cpChatMatchOpensAChatWithTheMatchedUser() throws Exception {
        Flow.post("/api/one_key_login_url", "gyuid=match-she-" + System.nanoTime() + "&token=t&sex=2");

        LoginActivity login = Flow.signInWithWeChat("code-quick-chat-match");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        Flow.post("/api/balance_set", "accid=" + UserSession.getAccid() + "&gold_balance=10");
        main.findViewById(R.id.iv_temp_cp_match).performClick();
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog, 8000);
        Dialog match = ShadowDialog.getLatestDialog();
        match.findViewById(R.id.tvMatch).performClick();

        Intent chat = Flow.waitNextStarted(main, 15000);
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        String matched = ((ChatInfo) chat.getSerializableExtra("chatInfo")).getAccId();
        assertTrue("a woman was matched", Flow.post("/api/user_profile_json", "targetAccid=" + matched).contains("\"sex\":\"0\""));
        assertFalse(match.isShowing());
    }
}
