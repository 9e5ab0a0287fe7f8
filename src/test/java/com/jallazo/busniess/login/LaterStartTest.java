package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A later start with the account saved by an earlier sign-in goes from the launcher to the main
 * screen without the sign-in screen; the custom splash ad the ad server runs for the user shows with its countdown,
 * and a tap on it is handed on (splash_data) to the main screen, which makes the ad's jump (a user page).
 */
@RunWith(RobolectricTestRunner.class)
public class LaterStartTest {

    @Test
    public void savedAccountStartsOnMainThroughTheSplashAd() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-later-start");
        assertNotNull(Flow.waitStarted(login, MainActivity.class, 15000));
        String me = UserSession.getAccid();
        Flow.post("/stub/splash_ad", "{\"accid\":\"" + me + "\",\"data\":[{\"id\":\"ad-1\",\"img\":\"http://127.0.0.1:18080/h5/files/ad-1\","
                + "\"jump_type\":\"3\",\"jump_value\":\"star-1\",\"duration\":3,\"max_show\":2}]}");

        // the later start; the ad must answer within the page's 2 s, so the clock is held while the answer comes
        Activity welcome = Screen.start().get();
        TextView skip = welcome.findViewById(R.id.tv_skip);
        long end = System.currentTimeMillis() + 15000;
        while (skip.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("跳过3", skip.getText().toString());

        welcome.findViewById(R.id.iv_splash).performClick();
        Intent next = Flow.waitNextStarted(welcome, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Flow.open(next, MainActivity.class);
        Intent jump = Flow.waitStarted(main, UserDetailActivity.class, 10000);
        assertNotNull("the ad's jump made from the main screen", jump);
        assertEquals("star-1", jump.getExtras().getString("tagaccid"));
    }
}
