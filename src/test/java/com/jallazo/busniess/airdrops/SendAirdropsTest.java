/*
 * Runs the whole airdrop purchase in the family chat and checks its effects on the server. The
 * test saves account u-air, sets its gold to 3000 on the test server and opens family chat
 * fam-air. It taps the airdrop icon and then the 1000 price in the dialog. It passes once the app
 * fires an event of type 115, the group's stored airdrop list holds an airdropsType 1 entry, and
 * the balance reads 2000.
 */
package com.jallazo.busniess.airdrops;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An airdrop summoned from the family chat's input bar is paid in gold and stored for the group. */
@RunWith(RobolectricTestRunner.class)
public class SendAirdropsTest {

    @Test
    public void summoningAnAirdropInTheFamilyChat() throws Exception {
        // The account saved here is the one whose gold is set below and whose balance is checked
        // at the end, so all three must use the same accid.
        AccountInfo me = new AccountInfo();
        me.setAccid("u-air");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        // paid by code in the test alone: the stand-in's top-up stays unpaid
        StandIn.post("/api/balance_set", "accid=u-air&gold_balance=3000");
        Activity chat = AirdropOpenTest.openFamilyChat("fam-air", "Eagles");
        List<Integer> events = new ArrayList<>();
        // Registered before the tap so the event raised by the purchase cannot be missed; every
        // event's type is recorded, and the cast assumes each notification carries an AppEvent.
        EventBus.getInstance().addObserver((o, arg) -> events.add(((AppEvent) arg).getType()));
        StandIn.tap(chat.findViewById(R.id.iv_airdrop));
        // Waiting for this label shows that the dialog has filled in its option list, not merely
        // opened.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "airdrop 1  10个礼物") != null));
        // Gives the dialog 800 ms to settle before its price view is looked up by text.
        StandIn.settle(800);
        View price = StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1000");
        StandIn.tap(price);
        assertTrue(StandIn.await(() -> events.contains(115)));
        String listed = StandIn.post("/api/airdrops_list_url", "accid=u-air&group_id=fam-air");
        System.out.println("airdrops of the group: " + listed);
        // The server's reply is the failure message, so a mismatch shows what was actually stored.
        assertTrue(listed, listed.contains("\"airdropsType\":1"));
        // 3000 set above minus the 1000 price tapped leaves 2000; this is a substring check on the
        // reply.
        assertTrue(StandIn.post("/api/balance_url", "accid=u-air").contains("2000"));
    }
}
