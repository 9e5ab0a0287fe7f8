package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.chatroom.dialog.PkTimeDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 4: the PK time dialog sets the room's countdown; no time is refused. */
@RunWith(RobolectricTestRunner.class)
public class PkCountdownTest {

    @Test
    public void aPickedTimeIsSentInMillisecondsAndZeroIsRefused() throws Exception {
        String me = FeatureRoom.signIn("u-pk-" + System.nanoTime());
        String roomId = "pk" + System.nanoTime();
        FragmentActivity room = FeatureRoom.enter(roomId, "4", 1, me);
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

    static String countdown(String roomId) {
        try {
            return StandIn.post("/stub/room_features", "collection=room_countdowns&roomId=" + roomId);
        } catch (Exception e) {
            return "";
        }
    }
}
