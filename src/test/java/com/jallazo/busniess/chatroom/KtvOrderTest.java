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

    /**
     * From the start: in a KTV room (liveType 2, subLiveType 3) the seated user orders a song (the free order) and a
     * second one (gold, asked first); the first plays through the RTC stand-in with its lyric line following the
     * progress; when it ends the room moves on (ktv_update_status) and the second one plays.
     */
    @Test
    public void anOrderedSongPlaysWithItsLyricAndTheNextFollows() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-ktv-" + System.nanoTime());
        String me = com.jallazo.business.app.session.UserSession.getAccid();
        String roomId = com.jallazo.busniess.Flow.post("/api/create_room", "accid=host-" + System.nanoTime()
                + "&liveType=2&subLiveType=3&roomName=ktv-room").replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1");
        com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        assertTrue("not seated", StandIn.await(() -> room.findViewById(com.jallazo.wockaihei.R.id.iv_order_song).getVisibility() == View.VISIBLE));
        StandIn.post("/api/balance_set", "accid=" + me + "&gold_balance=100");
        RoomSteps.tap(room.findViewById(com.jallazo.wockaihei.R.id.iv_order_song));
        SongOrderDialog order = RoomSteps.dialog(SongOrderDialog.class);
        assertTrue(StandIn.await(() -> StandIn.find(order.getWindow().getDecorView(), "song 102 - singer 2") != null));
        StandIn.tap(StandIn.find(order.getWindow().getDecorView(), "song 101 - singer 1"));
        android.widget.TextView lyric = room.findViewById(com.jallazo.wockaihei.R.id.tv_ktv_lyric);
        assertTrue("no lyric: " + lyric.getText(), com.jallazo.busniess.Flow.waitUntil(() -> "krc_101 2".contentEquals(lyric.getText()), 20000));
        assertNotNull(StandIn.find(room.getWindow().getDecorView(), "song 101 - singer 1"));
        StandIn.tap(StandIn.find(order.getWindow().getDecorView(), "song 102 - singer 2"));
        assertTrue(StandIn.await(() -> FeatureRoom.latest() instanceof KtvTipDialog));
        StandIn.tap(StandIn.find(FeatureRoom.latest().getWindow().getDecorView(), "确定"));
        assertTrue(StandIn.await(() -> {
            try {
                return countOrders(roomId) == 2;
            } catch (Exception e) {
                return false;
            }
        }));
        // the stand-in's track is 30 s long
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("no next song; lyric " + lyric.getText(), com.jallazo.busniess.Flow.waitUntil(() -> lyric.getText().toString().startsWith("krc_102"), 20000));
        assertNotNull(StandIn.find(room.getWindow().getDecorView(), "song 102 - singer 2"));
    }

    static int countOrders(String roomId) throws Exception {
        String list = StandIn.post("/stub/room_features", "collection=ktv_orders&roomId=" + roomId);
        return list.split("\"songId\"", -1).length - 1;
    }
}
