/*
 * Checks that a reward popup pushed over the long link ends up as a dialog on the top screen. The
 * test saves an account, calls ChargeHelperTest.host(), starts both call-signal singletons as the
 * main screen would, then pushes USER_GET_REWARD_DIALOG to that account. StandIn.await idles the
 * main looper between checks until the latest dialog shows the pushed help text.
 */
package com.jallazo.busniess.gift;

import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.call.signal.manager.CallSignalHelper;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.charge.ChargeHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A reward popup pushed by the server over the long link (USER_GET_REWARD_DIALOG) shows on the top screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {

    @Test
    public void theEggsRewardPushedOverTheLongLinkShows() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-pop");
        // The accid saved here is the one the push below is addressed to.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        ChargeHelperTest.host();
        // what the main screen does once signed in
        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();
        String data = "{\"content\":\"You won 3 eggs\",\"help_text\":\"see the bag\",\"btn_text\":\"OK\"}";
        // The push is retried by await until Flow.pushed returns true; the message reads a lasting
        // false as the link never connecting.
        assertTrue("the long link never connected", StandIn.await(() -> Flow.pushed("u-pop", "USER_GET_REWARD_DIALOG", data)));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "see the bag") != null));
        // Checked once, in the same latest dialog the wait above already matched.
        assertTrue(StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK") != null);
    }
}
