/*
 * Creates a room on the server for host-dispatch, signs in, and pushes ROOM_DISPATCH_RESPONSE
 * naming that room over the long link. It then waits for a showing MainRecommendDialog, taps go,
 * and expects ChatRoomAudioActivity to start and a report with type "1" to reach the server.
 */
package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.recommend.dialog.MainRecommendDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Room dispatch: the server pushes ROOM_DISPATCH_RESPONSE over the long link; the main screen shows the
 * recommended room (MainRecommendDialog); "go" enters it and the choice is reported (ROOM_DISPATCH_REPORT_URL).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDispatchTest {

    @Test
    public void pushedDispatchShowsRoomAndGoEntersIt() throws Exception {
        String room = Flow.post("/api/create_room", "accid=host-dispatch&liveType=1&roomName=dispatch-" + System.nanoTime());
        // The greedy leading .* makes this take the last "roomId" value in the JSON answer.
        String roomId = room.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        LoginActivity login = Flow.signInWithWeChat("code-room-dispatch");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        String me = UserSession.getAccid();
        String data = "{\"roomId\":\"" + roomId + "\",\"dispatchBatchId\":\"batch-1\",\"homeownerAccid\":\"host-dispatch\","
                + "\"nickName\":\"房主\",\"sex\":\"1\",\"age\":\"20\",\"liveType\":\"1\"}";
        // waitUntil retries the push until it succeeds, so false means the long link was not up
        // within 10 s.
        assertTrue("long link up", Flow.waitUntil(() -> Flow.pushed(me, "ROOM_DISPATCH_RESPONSE", data), 10000));

        Dialog[] shown = new Dialog[1];
        // Scans every dialog shown so far, not just the latest, so a dialog shown after it cannot
        // hide the recommendation; the last showing match in list order wins.
        Flow.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MainRecommendDialog && d.isShowing()) shown[0] = d;
            }
            return shown[0] != null;
        }, 15000);
        assertNotNull("dispatch dialog", shown[0]);
        shown[0].findViewById(R.id.tv_go).performClick();

        Intent[] enter = new Intent[1];
        // The start may be recorded on the application or on the main activity, so both are
        // polled; || stops at the first one that is non-null.
        Flow.waitUntil(() -> (enter[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (enter[0] = shadowOf(main).getNextStartedActivity()) != null, 15000);
        assertNotNull("room entered", enter[0]);
        assertEquals(ChatRoomAudioActivity.class.getName(), enter[0].getComponent().getClassName());
        // The report is polled until it contains type "1"; a post that throws counts as not yet
        // rather than failing the test.
        assertTrue(Flow.waitUntil(() -> {
            try {
                return Flow.post("/api/room_dispatch_report_url", "accid=" + me + "&roomId=x&type=0").contains("\"type\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }
}
