package com.jallazo.busniess.gift;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8 job "wedding packs and orders": a wedding room's gift panel leads with the wedding pack; giving it orders it. */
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
        String me = "u-wed" + System.nanoTime();
        String roomId = "wed" + System.nanoTime();
        AccountInfo info = new AccountInfo();
        info.setAccid(me);
        info.setInviteCode(me);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
        // what entering a wedding room (live type 5) keeps: its live info with the couple
        LiveRoomManager.getInstance().putLiveInfo(roomId, LiveInfo.parse(new JSONObject()
                .put("liveRoomInfo", new JSONObject().put("id", roomId).put("channelId", "room_" + roomId).put("liveType", "5")
                        .put("subLiveType", 1).put("name", "wedding " + roomId))
                .put("weddingRoomInfo", new JSONObject().put("fromAccId", "u-groom").put("toAccId", "u-bride"))));
        // what AudioRoomView.initGiftPanel does for a wedding room (gift source 9), then the gift button's show
        Activity room = Robolectric.buildActivity(com.jallazo.business.app.base.BaseActivity.class).setup().get();
        FrameLayout view = new FrameLayout(room);
        room.setContentView(view);
        GiftDisplayPanelWidget panel = GiftDisplayPanelWidget.attach(view, 9);
        panel.setRoomInfo("room_" + roomId, roomId, 0, "u-groom", "");
        panel.show();
        assertTrue(StandIn.await(() -> StandIn.find(room.getWindow().getDecorView(), "wedding pack") != null));
        StandIn.settle(500);
        GiftPanelTest.pick(room, "wedding pack");
        StandIn.tap(room.findViewById(R.id.btnGiving));
        assertTrue(StandIn.await(() -> orders(me, roomId)));
        // the free order is used up: the next costs 520 gold, which this user lacks
        assertTrue(StandIn.post("/api/gift_packs_url", "accid=" + me + "&room_id=" + roomId).contains("\"num\":0"));
    }
}
