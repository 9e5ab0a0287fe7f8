package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.call.signal.manager.CallSignalHelper;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.chatroom.ktv.CpRewardManager;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.gift.dialog.CpRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 6: in a CP room, the server's CP_GET_REWARD signal for this user's pair shows the CP reward. */
@RunWith(RobolectricTestRunner.class)
public class CpRewardTest {

    @Test
    public void theCpRewardSignalShowsTheRewardToThePair() throws Exception {
        String me = FeatureRoom.signIn("u-cp-" + System.nanoTime());
        android.app.Activity room = FeatureRoom.enter("cp" + System.nanoTime(), "1", 6, me);
        // what the main screen (signal link) and the CP room (AudioRoomView:1577) start
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        CpRewardManager.getInstance().register();
        String data = "{\"user1\":{\"accid\":\"" + me + "\",\"headImage\":\"\"},\"user2\":{\"accid\":\"u-other\",\"headImage\":\"\"},"
                + "\"reward\":{\"static_icon\":\"\"}}";
        assertTrue("the long link never delivered", StandIn.await(() -> {
            try {
                return StandIn.post("/stub/push", "toAccid=" + me + "&imBizType=CP_GET_REWARD&data="
                        + java.net.URLEncoder.encode(data, "UTF-8")).matches("(?s).*\"delivered\":[1-9].*");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(StandIn.await(() -> FeatureRoom.latest() instanceof CpRewardDialog && FeatureRoom.latest().isShowing()));
        CpRewardManager.getInstance().unregister();
    }
}
