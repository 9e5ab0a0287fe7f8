/*
 * Covers two parts of the CP reward. A CP_GET_REWARD signal naming the signed-in user as user1,
 * pushed over the long link while the user is in a CP room, must open a CpRewardDialog. A
 * GiftCpRewardCardView given a progress object must set its bar in minutes.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.bean.CpGiftProgress;
import com.jallazo.busniess.gift.dialog.CpRewardDialog;
import com.jallazo.busniess.gift.view.GiftCpRewardCardView;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In an entered CP room, the server's CP_GET_REWARD signal for this user's pair shows the CP reward; a CP gift card shows its progress. */
@RunWith(RobolectricTestRunner.class)
public class CpRewardTest {

    @Test
    public void theCpRewardSignalShowsTheRewardToThePair() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-cpreward");
        String me = UserSession.getAccid();
        RoomSteps.enter(main, RoomSteps.create("host-" + System.nanoTime(), "1", 1, "cp-room"));
        // user1 is the signed-in accid, which makes the signal concern this user's pair.
        String data = "{\"user1\":{\"accid\":\"" + me + "\",\"headImage\":\"\"},\"user2\":{\"accid\":\"u-other\",\"headImage\":\"\"},"
                + "\"reward\":{\"static_icon\":\"\"}}";
        // pushed returns false until the long link is connected, so the wait retries until
        // delivery.
        assertTrue("the long link never delivered", Flow.waitUntil(() -> Flow.pushed(me, "CP_GET_REWARD", data), 15000));
        assertTrue(Flow.waitUntil(() -> RoomSteps.dialog(CpRewardDialog.class) != null, 15000));
    }

    @Test
    public void theCpGiftCardShowsProgressPastAHundredMinutes() {
        GiftCpRewardCardView card = new GiftCpRewardCardView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        CpGiftProgress progress = new CpGiftProgress();
        progress.setProgress(1);
        // Target 12000 and value 9000 are 200 and 150 minutes, and the bar is expected at 150, the
        // value divided by 60.
        progress.setTarget(200 * 60);
        progress.setValue(150 * 60);
        card.setData(progress);
        assertEquals(150, ((android.widget.ProgressBar) card.findViewById(R.id.progress)).getProgress());
    }
}
