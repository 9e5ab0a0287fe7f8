package com.jallazo.busniess.gift;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.GameOverDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.resource.GiftCache;
import com.jallazo.busniess.gift.resource.GiftSendHelper;
import com.jallazo.wockaihei.R;
import com.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Incoming gifts in a voice room: gifts the server pushes for the room show as tickers and big effects. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    private static void push(String to, String giftId, String name, int num, int source, String chatId) {
        String data = "{\"senderInfo\":{\"accid\":\"u-ann\",\"nickName\":\"Ann\"},\"receiverInfo\":{\"accid\":\"" + to + "\",\"nickName\":\"Me\"},"
                + "\"giftInfo\":{\"gift_id\":\"" + giftId + "\",\"item_name\":\"" + name + "\",\"static_icon\":\"\",\"gift_num\":" + num
                + ",\"origin_id\":" + source + ",\"mike_animation\":1},\"chatId\":\"" + chatId + "\"}";
        assertTrue("the long link never took it", Flow.waitUntil(() -> Flow.pushed(to, "GIFT_NOTIFY", data), 15000));
    }

    @Test
    public void aRoomShowsTheTickerOfASmallGiftAndPlaysABigOne() throws Exception {
        Activity main = RoomSteps.signIn("code-room-gift");
        String roomId = RoomSteps.create("gifts-" + System.nanoTime());
        ChatRoomAudioActivity room = RoomSteps.enter(main, roomId);
        String me = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccid();
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        int source = GiftSendHelper.getLiveSourceType(info);
        // as in a user's room, the gift list has loaded before a gift arrives: a pushed gift with no icon is found in the cache
        assertTrue("the gift list never loaded", Flow.waitUntil(
                () -> GiftCache.getInstance().getGift("2") != null && GiftCache.getInstance().getGift("5") != null, 15000));
        push(me, "2", "gift 2", 3, source, info.getChannelId());
        assertTrue(Flow.waitUntil(() -> Flow.findText(room.getWindow().getDecorView(), "Ann") != null, 15000));
        // gift 5 is a big one (an effect file): it plays in the room's big-gift view
        push(me, "5", "gift 5", 1, source, info.getChannelId());
        SVGAImageView effect = (SVGAImageView) ((ViewGroup) room.findViewById(R.id.bigGiftView)).getChildAt(0);
        assertTrue(Flow.waitUntil(effect::isAnimating, 15000));
    }

    /** The game-over dialog's gift that the server refuses shows the server's reason, not a network error. */
    @Test
    public void aRefusedGameOverGiftShowsTheServersReason() throws Exception {
        Activity main = RoomSteps.signIn("code-room-game-over");
        ChatRoomAudioActivity room = RoomSteps.enter(main, RoomSteps.create("game-over-" + System.nanoTime()));
        String me = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccid();
        // the game-over gift is gift 6 (1314 gold); a new user has no gold
        Flow.post("/api/gift_by_type_set", "accid=" + me + "&gift_id=6&item_name=gift+6&dPrice=1314");
        GameOverDialog dialog = new GameOverDialog(room);
        dialog.loadProfile(com.jallazo.business.app.session.UserSession.getCurrentUserId(), RoomSteps.otherUser()[0]);
        assertTrue(Flow.waitUntil(dialog::isShowing, 15000));
        StandIn.tap(dialog.findViewById(R.id.ll_btn));
        assertTrue(Flow.waitUntil(() -> "balance not enough".equals(StandIn.toast()), 15000));
    }
}
