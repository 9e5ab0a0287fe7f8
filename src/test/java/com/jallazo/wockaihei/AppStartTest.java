package com.jallazo.wockaihei;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the launcher activity from the manifest, as a first run sees it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheWelcomeScreen() throws Exception {
        Activity activity = Screen.launch().get();
        System.out.println(Screen.describe(activity));
        assertEquals("WelcomeActivity", activity.getClass().getSimpleName());
    }
}
