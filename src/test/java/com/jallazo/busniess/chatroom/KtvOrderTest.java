package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.dialog.KtvTipDialog;
import com.jallazo.busniess.chatroom.dialog.SongOrderDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** KTV: the song-order dialog of a KTV room entered from the drawer lists the stand-in's charts and gates an order. */
@RunWith(RobolectricTestRunner.class)
public class KtvOrderTest {

    /** A KTV room (liveType 2, subLiveType 3) of another user, entered from the drawer, with the signed-in user on seat 1. */
    private static ChatRoomAudioActivity seatedInKtvRoom(Activity main, String roomId) throws Exception {
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        RoomSteps.seats(room).get(1).getAvatar().performClick();
        assertTrue("not seated", StandIn.await(() -> room.findViewById(R.id.iv_order_song).getVisibility() == View.VISIBLE));
        return room;
    }

    /** The room's order-song button opens the order dialog, which lists the first chart's songs. */
    private static SongOrderDialog openOrderDialog(ChatRoomAudioActivity room) throws Exception {
        RoomSteps.tap(room.findViewById(R.id.iv_order_song));
        SongOrderDialog dialog = RoomSteps.dialog(SongOrderDialog.class);
        assertNotNull("no order dialog", dialog);
        assertTrue("songs never listed", StandIn.await(() -> StandIn.find(dialog.getWindow().getDecorView(), "song 101 - singer 1") != null));
        return dialog;
    }

    private static String ktvRoom() throws Exception {
        return RoomSteps.create("host-" + System.nanoTime(), "2", 3, "ktv-room");
    }

    @Test
    public void theChartsAndTheirSongsAreListed() throws Exception {
        Activity main = RoomSteps.signIn("code-ktv-" + System.nanoTime());
        SongOrderDialog dialog = openOrderDialog(seatedInKtvRoom(main, ktvRoom()));
        View root = dialog.getWindow().getDecorView();
        assertNotNull(StandIn.find(root, "热歌榜"));
        assertNotNull(StandIn.find(root, "新歌榜"));
        assertNotNull(StandIn.find(root, "免费点歌剩余 1 次"));
        StandIn.tap(StandIn.find(root, "新歌榜"));
        assertTrue(StandIn.await(() -> StandIn.find(root, "song 201 - singer 1") != null));
    }

    @Test
    public void withNoFreeOrderLeftGoldAsksFirstAndNoGoldLeadsToTopUp() throws Exception {
        Activity main = RoomSteps.signIn("code-ktvgate-" + System.nanoTime());
        String me = UserSession.getAccid();
        String roomId = ktvRoom();
        // the free order was used earlier
        StandIn.post("/api/ktv_confirm_order", "accid=" + me + "&roomId=elsewhere&songId=x1");
        SongOrderDialog dialog = openOrderDialog(seatedInKtvRoom(main, roomId));
        // no gold either: the top-up (unpaid) offer
        StandIn.tap(StandIn.find(dialog.getWindow().getDecorView(), "song 102 - singer 2"));
        assertTrue("no top-up offer; toast " + StandIn.toast(), StandIn.await(() -> latest() != dialog
                && StandIn.find(latest().getWindow().getDecorView(), "去充值") != null));
        latest().dismiss();
        // with gold for 2 songs the order asks first, showing the orders left
        StandIn.post("/api/balance_set", "accid=" + me + "&gold_balance=200");
        StandIn.tap(StandIn.find(dialog.getWindow().getDecorView(), "song 103 - singer 3"));
        assertTrue("no gold-order question", StandIn.await(() -> latest() instanceof KtvTipDialog));
        Dialog ask = latest();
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
        Activity main = RoomSteps.signIn("code-room-ktv-" + System.nanoTime());
        String me = UserSession.getAccid();
        String roomId = ktvRoom();
        ChatRoomAudioActivity room = seatedInKtvRoom(main, roomId);
        StandIn.post("/api/balance_set", "accid=" + me + "&gold_balance=100");
        SongOrderDialog order = openOrderDialog(room);
        assertTrue(StandIn.await(() -> StandIn.find(order.getWindow().getDecorView(), "song 102 - singer 2") != null));
        android.widget.TextView lyric = twoSongsOrdered(room, order, roomId);
        // the stand-in's track is 30 s long
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("no next song; lyric " + lyric.getText(), com.jallazo.busniess.Flow.waitUntil(() -> lyric.getText().toString().startsWith("krc_102"), 20000));
        assertNotNull(StandIn.find(room.getWindow().getDecorView(), "song 102 - singer 2"));
    }

    /** The room moves on (ktv_update_status 2, the tuning panel's next song) while the first song plays: the second one plays. */
    @Test
    public void aSkippedSongGivesWayToTheNext() throws Exception {
        Activity main = RoomSteps.signIn("code-ktvskip-" + System.nanoTime());
        String roomId = ktvRoom();
        ChatRoomAudioActivity room = seatedInKtvRoom(main, roomId);
        StandIn.post("/api/balance_set", "accid=" + UserSession.getAccid() + "&gold_balance=100");
        SongOrderDialog order = openOrderDialog(room);
        android.widget.TextView lyric = twoSongsOrdered(room, order, roomId);
        StandIn.post("/api/ktv_update_status", "roomId=" + roomId + "&type=2");
        assertTrue("the first song went on; lyric " + lyric.getText(), com.jallazo.busniess.Flow.waitUntil(() -> lyric.getText().toString().startsWith("krc_102"), 20000));
    }

    /** Orders song 101 and, once it plays, song 102 behind it; returns the room's lyric line. */
    private static android.widget.TextView twoSongsOrdered(ChatRoomAudioActivity room, SongOrderDialog order, String roomId) throws Exception {
        StandIn.tap(StandIn.find(order.getWindow().getDecorView(), "song 101 - singer 1"));
        android.widget.TextView lyric = room.findViewById(R.id.tv_ktv_lyric);
        assertTrue("no lyric: " + lyric.getText(), com.jallazo.busniess.Flow.waitUntil(() -> "krc_101 2".contentEquals(lyric.getText()), 20000));
        assertNotNull(StandIn.find(room.getWindow().getDecorView(), "song 101 - singer 1"));
        StandIn.tap(StandIn.find(order.getWindow().getDecorView(), "song 102 - singer 2"));
        assertTrue(StandIn.await(() -> latest() instanceof KtvTipDialog));
        StandIn.tap(StandIn.find(latest().getWindow().getDecorView(), "确定"));
        assertTrue(StandIn.await(() -> {
            try {
                return countOrders(roomId) == 2;
            } catch (Exception e) {
                return false;
            }
        }));
        return lyric;
    }

    private static Dialog latest() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static int countOrders(String roomId) throws Exception {
        String list = StandIn.post("/stub/room_features", "collection=ktv_orders&roomId=" + roomId);
        return list.split("\"songId\"", -1).length - 1;
    }
}
