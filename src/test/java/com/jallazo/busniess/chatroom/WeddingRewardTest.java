package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.dialog.WeddingGiftBoxDialog;
import com.jallazo.busniess.chatroom.dialog.WeddingRewardDialog;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In an entered wedding room (liveType 5), the pack the groom ordered lies on the floor once the
 * wedding's news reaches the room; a guest claims it and sees the reward; a second claim is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WeddingRewardTest {

    @Test
    public void theThrownPackIsClaimedOnceAndTheRewardShows() throws Exception {
        android.app.Activity main = RoomSteps.signIn("code-room-wedreward");
        String roomId = RoomSteps.create("host-" + System.nanoTime(), "5", 1, "wedding-room");
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String groom = RoomSteps.otherUser()[0];
        String bride = RoomSteps.otherUser()[0];
        // the groom's app orders the wedding pack; the server tells the room of the wedding
        Flow.post("/api/wedding_order_url", "accid=" + groom + "&room_id=" + roomId + "&pack_id=p1&groom_accid=" + groom + "&bride_accid=" + bride);
        Flow.post("/stub/room_event", "roomId=" + roomId + "&subType=235&data=" + java.net.URLEncoder.encode(
                "{\"weddingRoomInfo\":{\"fromAccId\":\"" + groom + "\",\"toAccId\":\"" + bride + "\",\"level\":1}}", "UTF-8"));
        java.lang.reflect.Field f = AudioRoomView.class.getDeclaredField("giftPackLayer");
        f.setAccessible(true);
        com.jallazo.busniess.chatroom.widget.WelfareLayer packs = (com.jallazo.busniess.chatroom.widget.WelfareLayer) f.get(RoomSteps.view(room));
        assertTrue("no pack on the floor", Flow.waitUntil(() -> packs.getExistingPack() != null, 15000));
        RoomSteps.tap(packs);
        RoomSteps.tap(RoomSteps.awaitDialog(WeddingGiftBoxDialog.class).findViewById(R.id.tv_gift_box_get));
        WeddingRewardDialog reward = RoomSteps.awaitDialog(WeddingRewardDialog.class);
        assertTrue(RoomSteps.findContaining(reward.getWindow().getDecorView(), "喜糖x1") != null);
        reward.dismiss();
        // the same pack again: the server's refusal is shown
        RoomSteps.tap(packs);
        RoomSteps.tap(RoomSteps.awaitDialog(WeddingGiftBoxDialog.class).findViewById(R.id.tv_gift_box_get));
        assertTrue(Flow.waitUntil(() -> "已经领取过了".equals(Flow.toastText()), 15000));
    }
}
