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
 * Quick game match from the home tab: config, then a match that opens the matched room (of the game and
 * zone chosen); a CP match asking to chat (the first chat type, the default) with enough free balance opens a chat with
 * the matched user.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest {

    /** The tap guard (ClickUtils) keeps its last tap time from an earlier test of this class; the clock restarts. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        Flow.forgetTaps();
    }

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

    /** A game room of the given game whose owner (new) has a game card in the given zone (area id). */
    private static String gameRoom(String gameId, String zone) throws Exception {
        String owner = "host-" + System.nanoTime();
        Flow.post("/api/game_card_submit", "accid=" + owner + "&gameIcon=101&nickNameExamine=h&areas="
                + java.net.URLEncoder.encode("{\"title\":\"area\",\"id\":\"" + zone + "\"}", "UTF-8"));
        return Flow.post("/api/create_room", "accid=" + owner + "&liveType=2&gameId=" + gameId)
                .replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
    }

    /** Picks the entry named text from the filter popup that tapping the dialog's field opens. */
    private static void choose(Dialog match, int field, String text) {
        Flow.waitUntil(() -> false, 700);
        match.findViewById(field).performClick();
        android.view.View[] entry = new android.view.View[1];
        Flow.waitUntil(() -> (entry[0] = Flow.findText(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), text)) != null, 3000);
        while (!entry[0].hasOnClickListeners()) entry[0] = (android.view.View) entry[0].getParent(); // the item row
        entry[0].performClick();
    }

    @Test
    public void gameMatchTakesARoomOfTheChosenGameAndZone() throws Exception {
        String wanted = gameRoom("2", "1");
        gameRoom("2", "2"); // newer, another zone
        gameRoom("1", "1"); // newest, another game

        LoginActivity login = Flow.signInWithWeChat("code-quick-match-game");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        main.findViewById(R.id.iv_temp_game_match).performClick();
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog, 8000);
        Dialog match = ShadowDialog.getLatestDialog();
        choose(match, R.id.tvGame, "吃鸡");
        choose(match, R.id.tvArea, "QQ");
        Flow.waitUntil(() -> false, 700);
        match.findViewById(R.id.tvMatch).performClick();

        Intent enter = Flow.waitStarted(main, ChatRoomAudioActivity.class, 12000);
        assertEquals(wanted, ((AudioRoomEnterInfo) enter.getSerializableExtra("audio_room_enter_info")).getId());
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
