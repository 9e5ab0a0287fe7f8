package com.jallazo.busniess.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.call.signal.manager.CallSignalHelper;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.gift.listener.GiftLuckAnimationListener;
import com.jallazo.busniess.gift.resource.GiftCache;
import com.jallazo.busniess.gift.resource.GiftListLoader;
import com.jallazo.busniess.gift.view.SmallGiftParentView;
import com.jallazo.busniess.gift.view.SmallGiftView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.wockaihei.R;
import com.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Incoming gifts: a GIFT_NOTIFY the server pushes over the long link shows in the open chat's panel. */
@RunWith(RobolectricTestRunner.class)
public class IncomingGiftTest {

    @Test
    public void aLuckyGiftPushedOverTheLongLinkShowsItsTickerAndPaysTheWin() throws Exception {
        Activity chat = GiftPanelTest.openPanel("u-in", 100);
        // what the main screen does once signed in: the long link comes up
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        // the pushed gift has no icon: it shows once the gift list has loaded it into the cache, as before any gift in a user's chat
        assertTrue("the gift list never loaded", StandIn.await(() -> GiftCache.getInstance().getGift("2") != null));
        // my gift to the friend hit a 500x luck multiplier worth 2600
        String data = "{\"senderInfo\":{\"accid\":\"u-in\",\"nickName\":\"Me\"},"
                + "\"receiverInfo\":{\"accid\":\"u-friend\",\"nickName\":\"Friend\"},"
                + "\"giftInfo\":{\"gift_id\":\"2\",\"item_name\":\"gift 2\",\"static_icon\":\"\",\"gift_num\":1,\"origin_id\":1},"
                + "\"luckyRes\":{\"luck_times\":500,\"luck_reward\":2600},\"chatId\":\"u-in_u-friend\"}";
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-in", "GIFT_NOTIFY", data)));
        // a ticker row with the sender, and the win credited as gift coin
        assertTrue(StandIn.await(() -> StandIn.find(chat.getWindow().getDecorView(), "Me") != null));
        TextView coin = chat.findViewById(R.id.tvGiftGold);
        assertTrue(coin.getText().toString(), StandIn.await(() -> "2600".contentEquals(coin.getText())));
    }

    @Test
    public void aBigLuckOnMyHighLevelGiftPaysTheWinAndPlaysTheGoldRain() throws Exception {
        Activity chat = GiftPanelTest.openPanel("u-big", 100);
        // my invite code is not my account id
        AccountInfo info = new AccountInfo();
        info.setAccid("u-big");
        info.setInviteCode("100900");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        assertTrue("the gift list never loaded", StandIn.await(() -> GiftCache.getInstance().getGift("3") != null));
        GiftCache.getInstance().getGift("3").setGiftLevel("2");
        // the panel is told of the win once per luck, however many frames the multiplier plays
        SmallGiftParentView tickers = chat.findViewById(R.id.smallGiftGroupView);
        GiftLuckAnimationListener panel = ((SmallGiftView) tickers.getChildAt(0)).getGiftLuckAnimationListener();
        int[] told = {0};
        tickers.setOnGiftLuckAnimationListener(times -> {
            told[0]++;
            panel.onLuckAnimation(times);
        });
        String data = "{\"senderInfo\":{\"accid\":\"u-big\",\"inviteCode\":\"100900\",\"nickName\":\"Me\"},"
                + "\"receiverInfo\":{\"accid\":\"u-friend\",\"nickName\":\"Friend\"},"
                + "\"giftInfo\":{\"gift_id\":\"3\",\"item_name\":\"gift 3\",\"static_icon\":\"\",\"gift_num\":1,\"origin_id\":1},"
                + "\"luckyRes\":{\"luck_times\":500,\"luck_reward\":2600},\"chatId\":\"100900_u-friend\"}";
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-big", "GIFT_NOTIFY", data)));
        TextView coin = chat.findViewById(R.id.tvGiftGold);
        assertTrue(coin.getText().toString(), StandIn.await(() -> "2600".contentEquals(coin.getText())));
        SVGAImageView goldRain = chat.findViewById(R.id.svgGoldAnim);
        assertTrue("no gold rain", Flow.waitUntil(() -> goldRain.getDrawable() != null, 10000));
        Flow.waitUntil(() -> false, 2000);
        assertEquals(1, told[0]);
    }

    @Test
    public void aChatClosedWhileABigLuckPlaysLeavesNoTickerTicking() throws Exception {
        Activity chat = GiftPanelTest.openPanel("u-gone", 100);
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        assertTrue("the gift list never loaded", StandIn.await(() -> GiftCache.getInstance().getGift("3") != null));
        GiftCache.getInstance().getGift("3").setGiftLevel("2");
        // the chat is closed half a second into the multiplier: its panel is released and taken out, as onDestroy does
        SmallGiftParentView tickers = chat.findViewById(R.id.smallGiftGroupView);
        View parent = tickers;
        while (!(parent instanceof GiftDisplayPanelWidget)) parent = (View) parent.getParent();
        GiftDisplayPanelWidget panel = (GiftDisplayPanelWidget) parent;
        boolean[] closing = {false};
        tickers.setOnGiftLuckAnimationListener(times -> {
            if (!closing[0]) panel.postDelayed(() -> {
                panel.release();
                GiftDisplayPanelWidget.detach((ViewGroup) panel.getParent(), panel);
            }, 500);
            closing[0] = true;
        });
        String data = "{\"senderInfo\":{\"accid\":\"u-gone\",\"inviteCode\":\"u-gone\",\"nickName\":\"Me\"},"
                + "\"receiverInfo\":{\"accid\":\"u-friend\",\"nickName\":\"Friend\"},"
                + "\"giftInfo\":{\"gift_id\":\"3\",\"item_name\":\"gift 3\",\"static_icon\":\"\",\"gift_num\":1,\"origin_id\":1},"
                + "\"luckyRes\":{\"luck_times\":500,\"luck_reward\":2600},\"chatId\":\"u-gone_u-friend\"}";
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-gone", "GIFT_NOTIFY", data)));
        assertTrue("the panel stayed", Flow.waitUntil(() -> panel.getParent() == null, 10000));
        Flow.waitUntil(() -> false, 2000);
        StringBuilder queued = new StringBuilder();
        Looper.getMainLooper().dump(queued::append, "");
        assertFalse(queued.toString(), queued.toString().contains("SmallGiftView$TickRunnable"));
    }

    @Test
    public void aGiftListRefreshThatFailsKeepsTheLoadedGifts() throws Exception {
        GiftListLoader.loadAllGifts();
        assertTrue("the gift list never loaded", StandIn.await(() -> GiftCache.getInstance().getGift("2") != null));
        // the next full refresh finds no network: the server can't be reached
        String url = ApiUrls.ALL_GIFT_RESOURCES_URL;
        ApiUrls.ALL_GIFT_RESOURCES_URL = "http://127.0.0.1:1/api/all_gift_resources_url";
        try {
            GiftListLoader.loadAllGifts();
            StandIn.settle(3000);
        } finally {
            ApiUrls.ALL_GIFT_RESOURCES_URL = url;
        }
        // the gifts loaded before are still known, so a pushed gift without an icon still shows
        assertNotNull(GiftCache.getInstance().getGift("2"));
    }
}
