/*
 * Signs in a new account, opens the CP match dialog from the main page and taps match. It then
 * expects the dialog to be replaced by a prompt. That prompt's "去充值" text is tapped, and the test
 * waits for a BottomH5Dialog to become the latest dialog.
 */
package com.jallazo.busniess.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CP match's balance gate: a new account's free balance (0) is below the price (10), so the match
 * does not start; the dialog closes and the top-up prompt leads to the top-up page.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchBalanceGateTest {

    @Test
    public void cpMatchWithTooLittleBalanceLeadsToTopUp() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-match-gate");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        main.findViewById(R.id.iv_temp_cp_match).performClick();
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog, 8000);
        Dialog match = ShadowDialog.getLatestDialog();
        match.findViewById(R.id.tvMatch).performClick();

        // A different latest dialog means the prompt has appeared; only then is the match dialog
        // checked as closed.
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != match, 8000);
        assertFalse("match dialog closed", match.isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt is not fetched by type: its button is found by its visible text inside its
        // own window.
        android.view.View toTopUp = Flow.findText(prompt.getWindow().getDecorView(), "去充值");
        assertNotNull("top-up prompt", toTopUp);
        toTopUp.performClick();
        // The wait is bounded at 3000 ms, and the next line repeats the check so that a timeout
        // fails the test.
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomH5Dialog, 3000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomH5Dialog);
    }
}
