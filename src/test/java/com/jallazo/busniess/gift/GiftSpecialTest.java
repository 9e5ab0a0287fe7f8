/*
 * Robolectric tests for special gift kinds in the one-to-one chat panel, built on
 * GiftPanelTest.openPanel and pick. Each test prepares server state through StandIn endpoints,
 * opens the panel for its own accid, drives tabs, cells and dialogs, then asserts against the
 * server balance. The helpers fold repeated steps into one call: balance matches a field of the
 * balance response, tab switches the ViewPager and waits for a known cell, and dialogText waits
 * for a dialog showing a text and returns that view.
 */
package com.jallazo.busniess.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Special gifts in the one-to-one chat's gift panel: new-gift tip, blind box, suit, gift coin, diamonds, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class GiftSpecialTest {

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Accepts the value quoted or bare but requires a comma or closing brace right after it, so
     * checking 9 does not match 90, and (?s) lets .* cross line breaks. A failed request reads as
     * false so await can try again.
     */
    private static boolean balance(String me, String field, int value) {
        try {
            return StandIn.post("/api/balance_url", "accid=" + me).matches("(?s).*\"" + field + "\":\"?" + value + "\"?[,}].*");
        } catch (Exception e) {
            return false;
        }
    }

    /** Swipes the panel to its tab (gift, diamond, CP, backpack). */
    private static void tab(Activity chat, int index, String shows) throws Exception {
        ((ViewPager) chat.findViewById(R.id.vp_content_id)).setCurrentItem(index);
        // Waits for a text known to be on the target tab, then settles so that tab's cells are
        // laid out before a pick.
        assertTrue(StandIn.await(() -> StandIn.find(root(chat), shows) != null));
        StandIn.settle(300);
    }

    /**
     * Fails with the text as its message if no dialog shows it, and returns the matched view so
     * callers can reach its neighbours.
     */
    private static View dialogText(String text) throws Exception {
        assertTrue(text, StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null));
        return StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void newGiftsOnTheServerLightTheTipInTheChatInput() throws Exception {
        // The tip is added by another account before the chat opens. Gold 0 is enough because
        // nothing is bought.
        StandIn.post("/api/gift_tip_add", "accid=operator&origin_id=1&gift_id=5");
        Activity chat = GiftPanelTest.openPanel("u-tip", 0);
        assertTrue(StandIn.await(() -> chat.findViewById(R.id.iv_new_gift_tip).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aBlindBoxDrawIsRedrawnThenBoughtAndGiven() throws Exception {
        Activity chat = GiftPanelTest.openPanel("u-box", 100);
        tab(chat, 2, "blind box");
        GiftPanelTest.pick(chat, "blind box");
        StandIn.tap(chat.findViewById(R.id.btnGiving));
        // The redraw label counts the remaining chances: 3 before the redraw and 2 after it.
        dialogText("换一个（3次机会）");
        Dialog box = ShadowDialog.getLatestDialog();
        // The first draw shows gift 1 and the redraw gift 2, so a charge of 10 shows the second
        // draw was the one given.
        assertNotNull(StandIn.find(box.getWindow().getDecorView(), "gift 1"));
        StandIn.tap(box.findViewById(R.id.ll_refresh));
        dialogText("换一个（2次机会）");
        assertNotNull(StandIn.find(box.getWindow().getDecorView(), "gift 2"));
        StandIn.tap(box.findViewById(R.id.iv_confirm));
        // the second draw (gift 2, 10 gold) is what the friend gets and what is paid
        assertTrue(StandIn.await(() -> balance("u-box", "gold_balance", 90)));
    }

    @Test
    public void giftCoinPaysWhenTheSwitchIsOn() throws Exception {
        // Coin use is switched on, with 10 gift coin against 5 gold. Gift 2's price of 10 can only
        // be met by the coin, so coin drops to 0 and gold stays at 5.
        StandIn.post("/api/gift_coin_config_set", "accid=u-coin&coin_first=1&gift_coin_use=1");
        StandIn.post("/api/balance_set", "accid=u-coin&gift_coin_balance=10");
        Activity chat = GiftPanelTest.openPanel("u-coin", 5);
        TextView coin = chat.findViewById(R.id.tvGiftGold);
        // The coin view must be visible and show the server's 10 before the send.
        assertTrue(StandIn.await(() -> coin.getVisibility() == View.VISIBLE && "10".contentEquals(coin.getText())));
        GiftPanelTest.pick(chat, "gift 2");
        StandIn.tap(chat.findViewById(R.id.btnGiving));
        assertTrue(StandIn.await(() -> balance("u-coin", "gift_coin_balance", 0)));
        assertTrue(balance("u-coin", "gold_balance", 5));
        // the shown balances: the gift coin went, the gold stayed
        assertEquals("0", coin.getText().toString());
        assertEquals("5", ((TextView) chat.findViewById(R.id.tvMoney)).getText().toString());
    }

    @Test
    public void aSuitIsSentWholeFromItsBanner() throws Exception {
        Activity chat = GiftPanelTest.openPanel("u-suit", 100);
        GiftPanelTest.pick(chat, "gift 4");
        View sendAll = chat.findViewById(R.id.iv_send_all_suit_gift);
        assertTrue(StandIn.await(() -> sendAll.isShown()));
        // Sending the whole suit costs 63, leaving 100 - 63 = 37.
        StandIn.tap(sendAll);
        // gifts 1, 2 and 3 of the suit: 63 gold
        assertTrue(StandIn.await(() -> balance("u-suit", "gold_balance", 37)));
    }

    @Test
    public void tooFewDiamondsLeadToTheExchangePage() throws Exception {
        // Gold is 0, and pkd_balance is expected to still be 0 after the dialog.
        Activity chat = GiftPanelTest.openPanel("u-pkd", 0);
        tab(chat, 1, "gift 7");
        GiftPanelTest.pick(chat, "gift 7");
        StandIn.tap(chat.findViewById(R.id.btnGiving));
        View message = dialogText("您的粉钻数量不足，\n无法赠送礼物是否前往兑换？");
        // the dialog's right-hand button goes to the exchange
        ViewGroup buttons = (ViewGroup) ((ViewGroup) message.getParent()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        // Waits up to 10 s for CommonH5Activity to start, then checks that its url extra points at
        // the exchange page.
        Intent page = Flow.waitStarted(chat, CommonH5Activity.class, 10000);
        assertNotNull(page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/h5/diamond_exchange_url"));
        assertTrue(balance("u-pkd", "pkd_balance", 0));
    }

    @Test
    public void anUpgradeGiftShowsItsLevelAndProgress() throws Exception {
        String me = "u-up" + System.nanoTime();  // the server counts every upgrade gift a user sent
        Activity chat = GiftPanelTest.openPanel(me, 100);
        // the level list arrives beside the gift list and dresses the gift in its level's skin
        assertTrue(StandIn.await(() -> StandIn.find(root(chat), "upgrade gift Lv1") != null));
        GiftPanelTest.pick(chat, "upgrade gift Lv1");
        TextView progress = chat.findViewById(R.id.tv_upgrade_gift_level_progress);
        // A fresh account starts at 0/5. One send costs 20 gold (100 to 80) and moves progress to
        // 1/5.
        assertTrue(StandIn.await(() -> progress.isShown() && "0/5".contentEquals(progress.getText())));
        StandIn.tap(chat.findViewById(R.id.btnGiving));
        assertTrue(StandIn.await(() -> balance(me, "gold_balance", 80)));
        // the send's answer carries the new progress
        assertTrue(StandIn.await(() -> "1/5".contentEquals(progress.getText())));
    }
}
