package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.chatroom.dialog.KtvTipDialog;
import com.jallazo.busniess.chatroom.dialog.SongOrderDialog;
import com.jallazo.busniess.gift.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 1 (KTV): the song-order dialog of a KTV room lists the stand-in's charts and gates an order. */
@RunWith(RobolectricTestRunner.class)
public class KtvOrderTest {

    private static SongOrderDialog openOrderDialog(String me, String roomId) throws Exception {
        FragmentActivity room = FeatureRoom.enter(roomId, "2", 2, me);
        // what AudioRoomView's "order a song" button does (AudioRoomView:830)
        SongOrderDialog dialog = new SongOrderDialog(room);
        dialog.init(roomId, null);
        assertTrue("songs never listed", StandIn.await(() -> StandIn.find(dialog.getWindow().getDecorView(), "song 101 - singer 1") != null));
        return dialog;
    }

    @Test
    public void theChartsAndTheirSongsAreListed() throws Exception {
        String me = FeatureRoom.signIn("u-ktv-" + System.nanoTime());
        SongOrderDialog dialog = openOrderDialog(me, "ktv" + System.nanoTime());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(StandIn.find(root, "热歌榜"));
        assertNotNull(StandIn.find(root, "新歌榜"));
        assertNotNull(StandIn.find(root, "免费点歌剩余 1 次"));
        StandIn.tap(StandIn.find(root, "新歌榜"));
        assertTrue(StandIn.await(() -> StandIn.find(root, "song 201 - singer 1") != null));
    }

    @Test
    public void withNoFreeOrderLeftGoldAsksFirstAndNoGoldLeadsToTopUp() throws Exception {
        String me = FeatureRoom.signIn("u-ktvgate-" + System.nanoTime());
        String roomId = "ktvg" + System.nanoTime();
        // the free order was used earlier
        StandIn.post("/api/ktv_confirm_order", "accid=" + me + "&roomId=elsewhere&songId=x1");
        SongOrderDialog dialog = openOrderDialog(me, roomId);
        // no gold either: the top-up (unpaid) offer
        StandIn.tap(StandIn.find(dialog.getWindow().getDecorView(), "song 102 - singer 2"));
        assertTrue("no top-up offer; toast " + StandIn.toast() + " top " + com.jallazo.business.app.activity.ActivityStack.top(), StandIn.await(() -> FeatureRoom.latest() != dialog
                && StandIn.find(FeatureRoom.latest().getWindow().getDecorView(), "去充值") != null));
        FeatureRoom.latest().dismiss();
        // with gold for 2 songs the order asks first, showing the orders left
        StandIn.post("/api/balance_set", "accid=" + me + "&gold_balance=200");
        StandIn.tap(StandIn.find(dialog.getWindow().getDecorView(), "song 103 - singer 3"));
        assertTrue("no gold-order question", StandIn.await(() -> FeatureRoom.latest() instanceof KtvTipDialog));
        Dialog ask = FeatureRoom.latest();
        assertNotNull(StandIn.find(ask.getWindow().getDecorView(), "2"));
        assertEquals(0, countOrders(roomId));
    }

    static int countOrders(String roomId) throws Exception {
        String list = StandIn.post("/stub/room_features", "collection=ktv_orders&roomId=" + roomId);
        return list.split("\"songId\"", -1).length - 1;
    }
}
