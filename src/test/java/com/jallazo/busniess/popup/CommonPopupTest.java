/*
 * Holds two independent checks. The first signs in, opens MatchDialog from the main screen, picks
 * an entry in its game menu, and expects the dialog label to change and last_selected_game to be
 * saved. The second writes polling_room5_exposure_card_switch straight into ConfigManager and
 * reads ExposureCardHelper's per-site answers.
 */
package com.jallazo.busniess.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.exposure.ExposureCardHelper;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The CommonPopup menu (the match dialog's game filter) and the exposure-card site switch it sits beside. */
@RunWith(RobolectricTestRunner.class)
public class CommonPopupTest {

    @Test
    public void theMatchDialogsGameMenuPicksAGame() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-popup");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        main.findViewById(R.id.iv_temp_game_match).performClick();
        assertTrue(Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog, 8000));
        Dialog match = ShadowDialog.getLatestDialog();
        // later than the dialog's repeat-tap guard (500 ms) allows
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        match.findViewById(R.id.tvGame).performClick();
        // A PopupWindow is not a Dialog, so ShadowDialog does not record it; the application
        // shadow records the latest popup window instead.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        // Waits up to 5 s for the entry to appear in the menu's content view.
        assertTrue(Flow.waitUntil(() -> Flow.findText(menu.getContentView(), "王者") != null, 5000));
        View item = Flow.findText(menu.getContentView(), "王者");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        assertFalse(menu.isShowing());
        assertEquals("王者", ((TextView) match.findViewById(R.id.tvGame)).getText().toString());
        // The saved value is the game's id "1", not its label.
        assertEquals("1", WocPrefs.getString("last_selected_game", ""));
    }

    @Test
    public void exposureCardSitesFollowTheRemoteSwitch() {
        // onoff is the master switch and site lists the enabled sites: 1_2 and 1_5 are listed, and
        // 1_4 is absent, so it reads off.
        ConfigManager.getInstance().put("polling_room5_exposure_card_switch", "{\"onoff\":true,\"site\":[\"1_2\",\"1_5\"]}");
        assertTrue(ExposureCardHelper.isSite12Enabled());
        assertTrue(ExposureCardHelper.isSite15Enabled());
        assertFalse(ExposureCardHelper.isSite14Enabled());
        // With onoff false, even the listed 1_2 reads off.
        ConfigManager.getInstance().put("polling_room5_exposure_card_switch", "{\"onoff\":false,\"site\":[\"1_2\"]}");
        assertFalse(ExposureCardHelper.isSite12Enabled());
        // An empty value leaves sites off, checked here with 1_6.
        ConfigManager.getInstance().put("polling_room5_exposure_card_switch", "");
        assertFalse(ExposureCardHelper.isSite16Enabled());
    }
}
