package com.jallazo.busniess.charge;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.charge.dialog.FirstChargeDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** First charge: after a first charge the offer's day rewards show and a reached day is claimed. */
@RunWith(RobolectricTestRunner.class)
public class FirstChargeTest {

    @Test
    public void aReachedDayOfTheFirstChargeIsShownAndClaimed() throws Exception {
        String id = "u-first" + System.nanoTime();  // the server keeps the days a user claimed
        AccountInfo me = new AccountInfo();
        me.setAccid(id);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        // paid by code in the test alone (the stand-in's top-up stays unpaid): two days since the first charge
        StandIn.post("/api/first_charge_set", "accid=" + id + "&date_idx=2");
        ChargeHelperTest.host();
        // what the main screen runs after sign-in (YouthModeManager): unclaimed reached days bring up the offer
        FirstChargeManager.getInstance().checkFirstCharge(null);
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof FirstChargeDialog
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "day 2 gift") != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        View root = offer.getWindow().getDecorView();
        assertTrue(StandIn.find(root, "day 2 frame") != null);
        StandIn.tap(offer.findViewById(R.id.iv_charge));
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/first_charge_info", "accid=" + id)
                        .matches("(?s).*\"day2\":\\{\"status\":\"1\".*");
            } catch (Exception e) {
                return false;
            }
        }));
        // the day tabs switch the rewards shown
        StandIn.tap(offer.findViewById(R.id.tv_day3));
        assertTrue(StandIn.find(root, "day 3 gift") != null);
    }

    @Test
    public void aClaimTheServerRefusesToastsTheServersText() throws Exception {
        String id = "u-first-late" + System.nanoTime();
        AccountInfo me = new AccountInfo();
        me.setAccid(id);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        StandIn.post("/api/first_charge_set", "accid=" + id + "&date_idx=2");
        // day 2 was claimed on another device: this app still shows it as claimable (day 1 is open)
        StandIn.post("/api/first_charge_reward", "accid=" + id + "&date_idx=2");
        ChargeHelperTest.host();
        FirstChargeManager.getInstance().checkFirstCharge(null);
        assertTrue(Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FirstChargeDialog
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "day 2 gift") != null, 15000));
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_charge));
        assertTrue(Flow.waitUntil(() -> "nothing to claim".equals(StandIn.toast()), 15000));
    }

    @Test
    public void withNoPageOnTopTheCheckStillHandsOn() throws Exception {
        String id = "u-first-away" + System.nanoTime();
        AccountInfo me = new AccountInfo();
        me.setAccid(id);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        StandIn.post("/api/first_charge_set", "accid=" + id + "&date_idx=2");
        FirstChargeManager.getInstance().clear();
        // a reached day is unclaimed, but no page is on top to show the offer on
        for (android.app.Activity old : new java.util.ArrayList<>(com.jallazo.business.app.activity.ActivityStack.getActivities())) {
            com.jallazo.business.app.activity.ActivityStack.remove(old);
        }
        boolean[] handedOn = new boolean[1];
        // the main screen's recommend refresh (YouthModeManager) waits on this callback
        FirstChargeManager.getInstance().checkFirstCharge(result -> handedOn[0] = true);
        assertTrue(StandIn.await(() -> handedOn[0]));
    }
}
