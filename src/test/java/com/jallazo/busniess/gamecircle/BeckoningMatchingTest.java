/*
 * Robolectric tests of the beckoning match screen, where each test signs in its own account, sets
 * that account's gold through StandIn's balance endpoint, opens BeckoningMatchingActivity from the
 * intent its static start method fires, and taps the start button. Results are read back from the
 * balance endpoint or from the dialog the screen raises. The balances imply a match price of 10
 * gold: 15 drops to 5 after one match, and 25 drops to 5 after a first match and a retry.
 */
package com.jallazo.busniess.gamecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.gamecircle.dialog.MatchFailDialog;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Beckoning matching costs gold; with the stand-in's unpaid balance (0) the start leads to top-up. */
@RunWith(RobolectricTestRunner.class)
public class BeckoningMatchingTest {

    /** Signs in with that much gold, opens the matching screen and starts a match. */
    private static Activity start(String accid, int gold) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo me = new AccountInfo();
        me.setAccid(accid);
        AccountManager.getInstance(app).saveAccount(me, null);
        // The gold is set before the screen opens, so the match is charged against this amount.
        // Each test uses its own accid so that balances never carry over between tests.
        StandIn.post("/api/balance_set", "accid=" + accid + "&gold_balance=" + gold);
        BeckoningMatchingActivity.start(app, new TempMatchConfigBean());
        // start only fires an intent on the application, which Robolectric records rather than
        // launching, so the intent is taken back here and the activity is built from it, extras
        // included.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Activity screen = Robolectric.buildActivity(BeckoningMatchingActivity.class, started).setup().get();
        // The count view must show 10 before the test goes on, so the tap below lands on a screen
        // whose data has arrived.
        assertTrue(StandIn.await(() -> "10".contentEquals(((TextView) screen.findViewById(R.id.tv_match_num)).getText())));
        StandIn.settle(1000);
        StandIn.tap(screen.findViewById(R.id.iv_start_match));
        return screen;
    }

    /**
     * 15 gold minus one match of 10 leaves 5. The balance is polled from the server because the
     * charge is made there, and a failed request counts as not yet.
     */
    @Test
    public void aMatchIsPaidFromTheGold() throws Exception {
        start("u-beckon-paid", 15);
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/balance_url", "accid=u-beckon-paid").contains("\"gold_balance\":5");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void retryAfterTheTimeoutStartsAnotherPaidMatch() throws Exception {
        Activity screen = start("u-beckon-retry", 25);
        // the match began three minutes ago: its next poll times out and offers the failure dialog
        java.lang.reflect.Field began = BeckoningMatchingActivity.class.getDeclaredField("matchStartTime");
        began.setAccessible(true);
        // 180 * 1000 ms moves the start three minutes back.
        began.setLong(screen, began.getLong(screen) - 180 * 1000);
        assertTrue(StandIn.await(() -> {
            // Each poll advances the main looper by 20 seconds, so delayed poll callbacks run
            // without real waiting.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
            return ShadowDialog.getLatestDialog() instanceof MatchFailDialog && ShadowDialog.getLatestDialog().isShowing();
        }));
        // After the retry, a second charge is expected: 25 - 10 - 10 = 5.
        StandIn.tap(StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新匹配"));
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/balance_url", "accid=u-beckon-retry").contains("\"gold_balance\":5");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void startingWithTooLittleGoldLeadsToTopUp() throws Exception {
        // With 0 gold, the start tap should end in the top-up prompt rather than a match.
        Activity screen = start("u-beckon", 0);
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足，请先充值") != null));
        // Prints a text description of the screen to the test output and asserts nothing.
        System.out.println(Screen.describe(screen));
    }
}
