package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.SettingActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.wockaihei.Screen;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** WeChat sign-in from the start saves the account and opens the main screen; signing out returns. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void weChatSignInOpensMainAndSignOutGoesBack() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-sign-in-test");
        Intent main = Flow.waitNextStarted(login, 15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AppStatus.isLoggedIn());
        assertFalse(UserSession.getLoginToken().isEmpty());

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppStatus.isLoggedIn());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getExtras().getBoolean("login_from_out_login"));
    }

    @Test
    public void weChatErrorAnswerShowsLoginFailed() throws Exception {
        Flow.agreedBefore();
        LoginActivity login = Flow.open(Flow.waitNextStarted(Screen.launch().get(), 6000), LoginActivity.class);
        login.findViewById(R.id.btn_login_wechat).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(Flow.waitUntil(() -> login.getString(R.string.login_failed).equals(Flow.toastText()), 5000));
    }
}
