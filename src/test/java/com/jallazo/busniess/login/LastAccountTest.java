package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.SettingActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The saved session: after signing out, the sign-in screen offers the account of the WeChat user
 * signed in before; it is looked up by its openid (CHECK_ACCOUNT_URL) and signed in with its lt (LT_LOGIN_URL),
 * without asking WeChat again, and the main screen opens on the same account.
 */
@RunWith(RobolectricTestRunner.class)
public class LastAccountTest {

    @Test
    public void lastAccountSignsInAgainWithItsLt() throws Exception {
        LoginActivity first = Flow.signInWithWeChat("code-last-account");
        assertNotNull(Flow.waitStarted(first, MainActivity.class, 15000));
        String me = UserSession.getAccid();

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent restart = Flow.waitStarted(settings, WelcomeActivity.class, 5000);
        assertFalse(AppStatus.isLoggedIn());
        WelcomeActivity welcome = Flow.open(restart, WelcomeActivity.class);
        LoginActivity login = Flow.open(Flow.waitStarted(welcome, LoginActivity.class, 15000), LoginActivity.class);

        View last = login.findViewById(R.id.btn_login_last_account);
        assertEquals(View.VISIBLE, last.getVisibility());
        last.performClick();
        assertNotNull("main screen opened", Flow.waitStarted(login, MainActivity.class, 15000));
        assertTrue(AppStatus.isLoggedIn());
        assertEquals(me, UserSession.getAccid());
    }
}
