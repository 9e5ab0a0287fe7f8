package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The main screen reached from sign-in, its bottom tabs, back twice to exit, and the splash jump. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenTabsBackTwiceAndSplashJump() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-main-screen");
        Intent toMain = Flow.waitNextStarted(login, 15000);
        MainActivity main = Flow.open(toMain, MainActivity.class);
        Flow.waitUntil(() -> false, 1000);
        System.out.println(Screen.describe(main));
        assertEquals("_Main", MainActivity.currentTabPage);

        main.findViewById(R.id.tab_mine).performClick();
        assertEquals("_User", MainActivity.currentTabPage);
        main.findViewById(R.id.tab_msg).performClick();
        assertEquals("_Msg", MainActivity.currentTabPage);
        main.findViewById(R.id.tab_main).performClick();
        assertEquals("_Main", MainActivity.currentTabPage);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_app), Flow.toastText());
        int toasts = ShadowToast.shownToastCount();
        // the second back within 2 s leaves: the task goes to the background (or the process exits when it can't)
        Flow.exitStatus(() -> main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // a tap on the splash ad: WelcomeActivity hands its jump to LoginRouter, which MainActivity reads
        Bundle jump = new Bundle();
        jump.putString("jump_Info", "{\"jump_type\":\"10\",\"jump_value\":\"\"}");
        LoginRouter.route(login, null, null, jump);
        Flow.open(shadowOf(login).getNextStartedActivity(), MainActivity.class);
        Flow.waitUntil(() -> false, 500);
        assertEquals("_GAME_CIRCLE", MainActivity.currentTabPage);
    }
}
