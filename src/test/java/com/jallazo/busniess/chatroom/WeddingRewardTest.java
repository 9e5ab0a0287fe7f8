package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.chatroom.bean.ExistingPack;
import com.jallazo.busniess.chatroom.dialog.WeddingCandiesDialog;
import com.jallazo.busniess.chatroom.dialog.WeddingRewardDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 5: the wedding candies of a wedding room are claimed once the countdown is over; a second claim is refused. */
@RunWith(RobolectricTestRunner.class)
public class WeddingRewardTest {

    @Test
    public void candiesAreClaimedOnceAndTheRewardShows() throws Exception {
        String me = FeatureRoom.signIn("u-wed-" + System.nanoTime());
        String roomId = "wed" + System.nanoTime();
        FragmentActivity room = FeatureRoom.enter(roomId, "3", 1, me);
        ExistingPack pack = ExistingPack.parse(new JSONObject().put("groupId", "room_" + roomId).put("roomId", roomId)
                .put("orderId", "o" + System.nanoTime()).put("sugarPack", true)
                .put("fromUser", new JSONObject().put("nickName", "Groom")).put("targetUser", new JSONObject().put("nickName", "Bride")));
        // what the sugar layer's tap opens (AudioRoomView:707), its countdown over
        WeddingCandiesDialog candies = WeddingCandiesDialog.create(room, pack, 0);
        candies.show();
        assertNotNull(StandIn.find(candies.getWindow().getDecorView(), "Groom"));
        candies.findViewById(R.id.tv_gift_box_get).performClick();
        assertTrue("no reward", StandIn.await(() -> FeatureRoom.latest() instanceof WeddingRewardDialog));
        assertNotNull(StandIn.find(FeatureRoom.latest().getWindow().getDecorView(), "喜糖x1"));
        // the same pack again: the server's refusal is shown
        WeddingCandiesDialog again = WeddingCandiesDialog.create(room, pack, 0);
        again.show();
        again.findViewById(R.id.tv_gift_box_get).performClick();
        assertTrue(StandIn.await(() -> "已经领取过了".equals(StandIn.toast())));
    }
}
