package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.gift.dialog.CpRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In an entered CP room, the server's CP_GET_REWARD signal for this user's pair shows the CP reward. */
@RunWith(RobolectricTestRunner.class)
public class CpRewardTest {

    @Test
    public void theCpRewardSignalShowsTheRewardToThePair() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-cpreward");
        String me = UserSession.getAccid();
        RoomSteps.enter(main, RoomSteps.create("host-" + System.nanoTime(), "1", 1, "cp-room"));
        String data = "{\"user1\":{\"accid\":\"" + me + "\",\"headImage\":\"\"},\"user2\":{\"accid\":\"u-other\",\"headImage\":\"\"},"
                + "\"reward\":{\"static_icon\":\"\"}}";
        assertTrue("the long link never delivered", Flow.waitUntil(() -> Flow.pushed(me, "CP_GET_REWARD", data), 15000));
        assertTrue(Flow.waitUntil(() -> RoomSteps.dialog(CpRewardDialog.class) != null, 15000));
    }
}
