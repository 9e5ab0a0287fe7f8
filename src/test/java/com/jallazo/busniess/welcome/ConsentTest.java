package com.jallazo.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallazo.business.app.status.AppStatus;
import com.jallazo.business.app.status.LaunchInfo;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.match.AgreementAgainDialog;
import com.jallazo.busniess.main.view.match.AgreementDialog;
import com.jallazo.busniess.welcome.init.AppInitializer;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The first run asks for consent (refusing twice exits); agreeing runs the consent-gated start once,
 * the splash (no ad) leads to sign-in, and a later run does not ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void firstRunConsent() throws Exception {
        Flow.device();
        Screen.launch();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof AgreementAgainDialog && again.isShowing());
        assertEquals(0, Flow.exitStatus(() -> again.findViewById(R.id.tv_disagree).performClick()));
        assertFalse(AppStatus.isPrivacyAgreed());

        // the next run asks again
        ShadowDialog.reset();
        Activity welcome = Screen.launch().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(Screen.describe(welcome));
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(AppStatus.isPrivacyAgreed());
        assertFalse(WocPrefs.getBoolean3("key_show_privacy_policy", true));
        // the gated part ran: the first open is recorded, and a second call does not run it again
        assertFalse(WocPrefs.get("is_app_first_open", true));
        assertTrue(LaunchInfo.isFirstOpen());
        AppInitializer.initWithActivity(welcome.getApplication(), welcome);
        assertTrue(LaunchInfo.isFirstOpen());

        // no splash ad from the stand-ins: the page goes on to sign-in
        Intent next = Flow.waitNextStarted(welcome, 6000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // a later run skips consent
        ShadowDialog.reset();
        Screen.launch();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
