/*
 * Covers WeChat sign-in and IM login. A WeChat answer is delivered by calling onResp on a fresh
 * WXEntryActivity with a SendAuth.Resp carrying either a code or an error code. The tests then
 * observe what follows: which activity is started next, a toast, EventBus events, the IM login
 * status, or a LoginStepListener's callbacks. Sign-out goes through the settings screen's confirm
 * dialog.
 */
package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.login.callback.LoginStepListener;
import com.jallazo.busniess.login.util.LoginPageHelper;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.SettingActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.wockaihei.Screen;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.wxapi.WXEntryActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** WeChat sign-in from the start saves the account and opens the main screen; signing out returns. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void weChatSignInOpensMainAndSignOutGoesBack() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-sign-in-test");
        Intent main = Flow.waitNextStarted(login, 15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AppStatus.isLoggedIn());
        // The saved login token must be non-empty once sign-in completes.
        assertFalse(UserSession.getLoginToken().isEmpty());

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper by the confirm click, so the sign-out has
        // finished before the status and started activity are read.
        ShadowLooper.idleMainLooper();
        assertFalse(AppStatus.isLoggedIn());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), back.getComponent().getClassName());
        // The welcome screen is started with login_from_out_login set to true.
        assertTrue(back.getExtras().getBoolean("login_from_out_login"));
    }

    @Test
    public void weChatErrorAnswerShowsLoginFailed() throws Exception {
        Flow.agreedBefore();
        // The launcher must hand on to the sign-in screen within six seconds.
        LoginActivity login = Flow.open(Flow.waitNextStarted(Screen.launch().get(), 6000), LoginActivity.class);
        login.findViewById(R.id.btn_login_wechat).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A common error code instead of a code, so no sign-in request should follow.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The failure is reported only as the login_failed toast text.
        assertTrue(Flow.waitUntil(() -> login.getString(R.string.login_failed).equals(Flow.toastText()), 5000));
    }

    /** IM signed out while the app is signed in, with a signature kept: the main screen's auto login signs in once. */
    @Test
    public void autoLoginWithKeptSignatureSignsInOnce() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-im-auto-login");
        Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        assertTrue(Flow.waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, 8000));
        // A fixed one-second pause for the sign-in's own events to pass before counting starts.
        Flow.waitUntil(() -> false, 1000);
        int[] logins = {0};
        EventBus.getInstance().addObserver((o, arg) -> {
            // Counts each AppEvent of type 28 posted from here on; exactly one is expected after
            // the auto login.
            if (((AppEvent) arg).getType() == 28) logins[0]++;
        });
        // With the IM session ended but the app still signed in, autoLogin has to sign in again
        // using the kept signature.
        V2TIMManager.getInstance().logout(null);
        ImLoginManager.getInstance().autoLogin();
        // A fixed three-second pause so any repeated logins would also be counted.
        Flow.waitUntil(() -> false, 3000);
        assertEquals(1, logins[0]);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
    }

    /** The sign-in screen opened for a login step is turned, then the user signs in: the step hears onConfirm only. */
    @Test
    public void signInAfterRotationConfirmsTheStep() throws Exception {
        Flow.agreedBefore();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The listener records each callback in the order heard.
        LoginPageHelper.openLogin(from, null, null, new LoginStepListener() {
            @Override public void onConfirm() { heard.add("confirm"); }
            @Override public void onCancel() { heard.add("cancel"); }
        });
        // Builds the sign-in screen from the very intent openLogin started.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // Recreating the activity as a configuration change would tests that the step's listener
        // is still reached afterwards.
        login.recreate();
        login.get().findViewById(R.id.btn_login_wechat).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        // Error code 0 is success, so the code is exchanged for a sign-in.
        resp.errCode = 0;
        resp.code = "code-rotated-login";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Flow.waitNextStarted(login.get(), 15000);
        // Exactly one callback, confirm; a cancel heard when the first instance went away would
        // fail this.
        assertEquals(Collections.singletonList("confirm"), heard);
    }
}
