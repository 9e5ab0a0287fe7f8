package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.push.activity.GetuiLunachLiveActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.common.bean.ShareWakeUpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * What the main screen is started with: a tapped push notification (push_data, through the push
 * SDK's page) and a link that woke the app (wake_up_data, through the welcome page) each make their jump there.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExtrasTest {

    @Test
    public void pushAndWakeUpJumpFromTheMainScreen() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-launch-extras");
        assertNotNull(Flow.waitStarted(login, MainActivity.class, 15000));

        // the push SDK opens its page with the notification's payload
        Intent tap = new Intent().putExtra("payload", "{\"jump_type\":\"3\",\"jump_value\":\"fan-1\"}");
        GetuiLunachLiveActivity pushPage = Robolectric.buildActivity(GetuiLunachLiveActivity.class, tap).setup().get();
        Intent toMain = Flow.waitStarted(pushPage, MainActivity.class, 5000);
        MainActivity fromPush = Flow.open(toMain, MainActivity.class);
        Intent user = Flow.waitStarted(fromPush, UserDetailActivity.class, 10000);
        assertNotNull("push jump", user);
        assertEquals("fan-1", user.getExtras().getString("tagaccid"));

        // a share link wakes the app: its params reach the welcome page, which hands them on
        ShareWakeUpData wake = new ShareWakeUpData();
        HashMap<String, String> params = new HashMap<>();
        params.put("jump_type", "3");
        params.put("jump_value", "fan-2");
        wake.setParamsMap(params);
        Bundle wakeUp = new Bundle();
        wakeUp.putSerializable("wake_data", wake);
        Intent link = new Intent().putExtra("wake_up_data", wakeUp);
        WelcomeActivity welcome = Flow.open(link.setClassName(fromPush, WelcomeActivity.class.getName()), WelcomeActivity.class);
        MainActivity fromLink = Flow.open(Flow.waitStarted(welcome, MainActivity.class, 15000), MainActivity.class);
        Intent user2 = Flow.waitStarted(fromLink, UserDetailActivity.class, 10000);
        assertNotNull("wake-up jump", user2);
        assertEquals("fan-2", user2.getExtras().getString("tagaccid"));
    }
}
