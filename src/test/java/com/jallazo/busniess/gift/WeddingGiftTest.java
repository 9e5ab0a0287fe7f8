package com.jallazo.busniess.gift;

import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wedding packs and orders: in an entered wedding room (liveType 5, its couple set), the gift-pack layer opens the
 * room's gift panel (gift source 9) with the wedding pack; giving it orders it, free the first time.
 */
@RunWith(RobolectricTestRunner.class)
public class WeddingGiftTest {

    private static boolean orders(String me, String roomId) {
        try {
            return StandIn.post("/api/wedding_order_list", "accid=" + me + "&room_id=" + roomId).contains("\"pack_id\":\"p1\"");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theWeddingPackIsOrderedFreeFromTheRoomsPanel() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-gift-wedding");
        String me = UserSession.getAccid();
        String roomId = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=5&subLiveType=1&roomName=wedding-room")
                .replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        Flow.post("/api/update_room_info", "roomId=" + roomId + "&fromAccId=u-groom&toAccId=u-bride");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.tap(room.findViewById(R.id.gift_pack));
        assertTrue(StandIn.await(() -> StandIn.find(room.getWindow().getDecorView(), "wedding pack") != null));
        StandIn.settle(500);
        GiftPanelTest.pick(room, "wedding pack");
        StandIn.tap(room.findViewById(R.id.btnGiving));
        assertTrue(StandIn.await(() -> orders(me, roomId)));
        // the free order is used up: the next costs 520 gold, which this user lacks
        assertTrue(StandIn.post("/api/gift_packs_url", "accid=" + me + "&room_id=" + roomId).contains("\"num\":0"));
    }
}
