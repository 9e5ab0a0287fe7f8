package com.jallazo.busniess.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.manager.YouthModeManager;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.view.widget.dialog.YouthModeDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launch dialog chain on the main screen: the youth-mode notice shows once, then the chain goes on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchDialogsTest {

    @Test
    public void youthModeNoticeShowsOnceThenChainGoesOn() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-launch-dialogs");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof YouthModeDialog, 5000);
        Dialog youth = ShadowDialog.getLatestDialog();
        assertTrue(youth instanceof YouthModeDialog && youth.isShowing());
        assertTrue(YouthModeManager.getInstance().isShowing());

        Flow.findText(youth.getWindow().getDecorView(), main.getString(R.string.youth_mode_ok)).performClick();
        Flow.waitUntil(() -> false, 1000);
        assertFalse(youth.isShowing());
        assertFalse(YouthModeManager.getInstance().isShowing());

        // the next check (next start of the main screen) goes straight to the rest of the chain
        YouthModeManager.getInstance().check(main);
        Flow.waitUntil(() -> false, 500);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == youth || !(latest instanceof YouthModeDialog));
    }
}
