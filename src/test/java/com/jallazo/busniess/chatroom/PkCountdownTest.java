package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.chatroom.dialog.PkTimeDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PK time dialog sets the room's countdown (no time is refused); the family PK is started and stopped. */
@RunWith(RobolectricTestRunner.class)
public class PkCountdownTest {

    /** Nothing in the app opens PkTimeDialog (no caller in the first commit): it is opened on the family PK room's page. */
    @Test
    public void aPickedTimeIsSentInMillisecondsAndZeroIsRefused() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-pkt-" + System.nanoTime());
        String roomId = RoomSteps.create(com.jallazo.business.app.session.UserSession.getAccid(), "4", 1, "pk-room");
        com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        PkTimeDialog dialog = new PkTimeDialog(room, roomId);
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals("倒计时设置不能少于1秒", StandIn.toast());
        assertTrue(dialog.isShowing());
        dialog.setCurrentTime(1, 30);
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(countdown(roomId) + " toast " + StandIn.toast(), StandIn.await(() -> countdown(roomId).contains("\"time\":\"90000\"")));
    }

    /**
     * From the start: the compere (seat 1) of a family PK room taps PK, which asks the server to start it (pkStatus 2);
     * back in the room while it runs, the button is the stop button, and confirming stops the PK (pkStatus 3).
     */
    @Test
    public void theComperesPkTapStartsAndStopsTheFamilyPk() throws Exception {
        String code = "code-room-fpk-" + System.nanoTime();
        android.app.Activity main = RoomSteps.signIn(code);
        String roomId = com.jallazo.busniess.Flow.post("/api/create_room", "accid=" + com.jallazo.business.app.session.UserSession.getAccid()
                + "&liveType=4&subLiveType=1&roomName=pk-room").replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        // the owner takes the compere seat (seat 1)
        com.jallazo.busniess.Flow.post("/api/apply_mike", "accid=" + com.jallazo.business.app.session.UserSession.getAccid()
                + "&roomId=" + roomId + "&mikeId=" + roomId + "_1&mikeType=1");
        android.widget.ImageView pk = room.findViewById(R.id.iv_pk);
        assertTrue("no PK button", com.jallazo.busniess.Flow.waitUntil(() -> pk.getVisibility() == android.view.View.VISIBLE, 15000));
        RoomSteps.tap(pk);
        assertTrue(com.jallazo.busniess.Flow.waitUntil(() -> statusAsked(roomId, "2"), 15000));
        // the compere comes back into the room while the PK runs
        room = RoomSteps.enter(RoomSteps.signIn(code), roomId);
        android.widget.ImageView stop = room.findViewById(R.id.iv_pk);
        assertTrue("no stop button", com.jallazo.busniess.Flow.waitUntil(() -> stop.getVisibility() == android.view.View.VISIBLE
                && org.robolectric.Shadows.shadowOf(stop.getDrawable()).getCreatedFromResId() == R.drawable.ic_stop_pk, 15000));
        RoomSteps.tap(stop);
        android.app.Dialog confirm = RoomSteps.awaitDialogWith("确认结束本次联盟PK");
        RoomSteps.tap(RoomSteps.findContaining(confirm.getWindow().getDecorView(), room.getString(android.R.string.ok)));
        assertTrue(com.jallazo.busniess.Flow.waitUntil(() -> statusAsked(roomId, "3"), 15000));
    }

    private static boolean statusAsked(String roomId, String status) {
        try {
            return StandIn.post("/stub/room_features", "collection=room_status_updates&roomId=" + roomId).contains("\"status\":\"" + status + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    static String countdown(String roomId) {
        try {
            return StandIn.post("/stub/room_features", "collection=room_countdowns&roomId=" + roomId);
        } catch (Exception e) {
            return "";
        }
    }
}
