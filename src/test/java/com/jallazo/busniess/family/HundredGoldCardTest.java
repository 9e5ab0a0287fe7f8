/*
 * Robolectric tests of the hundred-gold card flow in a family chat. Each test opens the chat
 * through GroupFamilyChatTest.openChat, with its own saved account and a fresh nanoTime family id.
 * The store dialog is driven through its buttons, and the family's counts are then read back from
 * the server endpoints. Cards sent by other members are created by posting to
 * /api/hundred_gold_after_num, which must make an entry dialog appear. The draw test also brings
 * up the long link, so that a card sent during the chat arrives live, and it compares gold
 * balances before and after the draw.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.call.signal.manager.CallSignalHelper;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.family.dialog.HundredGoldCardEntryDialog;
import com.jallazo.busniess.family.dialog.HundredGoldQuestionDialog;
import com.jallazo.busniess.family.dialog.HundredGoldResultDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The hundred-gold card store opened from the family chat's input bar shows the family's cards and sends one. */
@RunWith(RobolectricTestRunner.class)
public class HundredGoldCardTest {

    @Test
    public void theStoreShowsTheCardsAndSendsOne() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-card");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        String family = "fam-card-" + System.nanoTime();
        Activity chat = GroupFamilyChatTest.openChat(family, "Bears", "1");
        StandIn.tap(chat.findViewById(R.id.iv_store));
        // The store is ready once its window shows "3", the count before sending; after one send
        // the server must report card_num 2.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3") != null));
        // Kept so that the second opening can be told apart from this dialog, which stays the
        // latest one until a new dialog shows.
        Dialog store = ShadowDialog.getLatestDialog();
        StandIn.tap(store.findViewById(R.id.iv_send));
        // Sending must close the store, and only then is the family's count read back.
        assertTrue(StandIn.await(() -> !store.isShowing()));
        assertTrue(StandIn.post("/api/hundred_gold_existing", "family_id=" + family).contains("\"card_num\":2"));
        // the family's records show the card sent
        StandIn.tap(chat.findViewById(R.id.iv_store));
        // the store shows at once and loads its card after: the records read that card
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != store && ShadowDialog.getLatestDialog().isShowing()
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2") != null));
        // The records list must then show a "-1" entry for the card just sent.
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_record));
        assertTrue(StandIn.await(() -> StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "-1") != null));
    }

    @Test
    public void aCardSentIntoTheGroupIsJoined() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-card-join");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        String family = "fam-join-" + System.nanoTime();
        // another member sent a card into the family's group
        StandIn.post("/api/hundred_gold_after_num", "accid=u-card-sender&family_id=" + family + "&group_id=" + family);
        // The card exists before the chat opens, so opening the chat alone must bring up
        // HundredGoldCardEntryDialog.
        GroupFamilyChatTest.openChat(family, "Owls", "1");
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof HundredGoldCardEntryDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_entry));
        // A failed call counts as not yet received, so the wait keeps polling until is_received is
        // 1 for this account and group.
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/hundred_gold_card", "accid=u-card-join&group_id=" + family).contains("\"is_received\":1");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aCardSentWhileInTheChatShowsAtOnceAndIsDrawnAtItsEnd() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-card-draw");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        String family = "fam-draw-" + System.nanoTime();
        GroupFamilyChatTest.openChat(family, "Foxes", "1");
        // what the main screen does once signed in: the long link comes up
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-card-draw", "HEARTBEAT", "{}")));
        // Balance before the draw; gold() reads the u-card-draw account, which is the one signed
        // in here.
        int before = gold();
        // another member sends a card that ends in 10 s: it shows at once in the open chat, and I take part
        StandIn.post("/api/hundred_gold_time_set", "accid=u-card-quick&seconds=10");
        StandIn.post("/api/hundred_gold_after_num", "accid=u-card-quick&family_id=" + family + "&group_id=" + family);
        // RoomSteps.dialog stays null until it finds a dialog of that class, so this waits for the
        // live card to show.
        assertTrue(StandIn.await(() -> RoomSteps.dialog(HundredGoldCardEntryDialog.class) != null));
        StandIn.tap(RoomSteps.dialog(HundredGoldCardEntryDialog.class).findViewById(R.id.iv_entry));
        // at its end the only claimer wins: the result shows me, and my gold grew by base x times (1..5)
        assertTrue(StandIn.await(() -> RoomSteps.dialog(HundredGoldResultDialog.class) != null));
        Dialog result = RoomSteps.dialog(HundredGoldResultDialog.class);
        // "me" is the nick that openChat seeds for the signed-in member.
        assertEquals("me", ((TextView) result.findViewById(R.id.tv_nick)).getText().toString());
        int base = Integer.parseInt(((TextView) result.findViewById(R.id.tv_base_result)).getText().toString());
        int won = gold() - before;
        // For base 100, a gain of 300 passes (300 % 100 = 0, ratio 3); a gain of 250 fails the
        // modulo check, and 600 gives a ratio of 6, which is above 5.
        assertTrue(won + " for base " + base, base >= 100 && won % base == 0 && won / base >= 1 && won / base <= 5);
    }

    @Test
    public void theStoreHelpDescribesTheCard() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-card-help");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity chat = GroupFamilyChatTest.openChat("fam-help-" + System.nanoTime(), "Elks", "1");
        StandIn.tap(chat.findViewById(R.id.iv_store));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3") != null));
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_question));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof HundredGoldQuestionDialog));
        String desc = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc2)).getText().toString();
        // The help text must carry the same numbers that the draw test checks: base 100,
        // multiplier 1-5, and 500, which equals 100 x 5.
        assertTrue(desc, desc.contains("100") && desc.contains("1-5") && desc.contains("500"));
    }

    /**
     * Reads only the u-card-draw account's gold, so it serves the draw test alone.
     */
    private static int gold() throws Exception {
        String b = StandIn.post("/api/balance_url", "accid=u-card-draw");
        // (?s) lets .* span newlines, so the whole reply is replaced by the digits after
        // "gold_balance", quoted or not: {"gold_balance":"1200"} gives 1200. If the key is
        // missing, nothing is replaced and parseInt throws.
        return Integer.parseInt(b.replaceAll("(?s).*\"gold_balance\":\"?(\\d+).*", "$1"));
    }
}
