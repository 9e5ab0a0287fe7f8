package com.xyz.xyzad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xyz.xyzad.model.AdItem;
import com.xyz.xyzad.splash.SplashAd;
import com.xyz.xyzad.splash.SplashListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A splash request goes to the ad server's stand-in (needs stubs/server running), which has no
 * ad to give: the splash reports failed and stays not ready, so the start goes on without an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void standInHasNoBidSoTheSplashFails() throws Exception {
        com.xyz.xyzad.util2.Logger.verbose = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.init(activity.getApplication(), "", () -> "u1");
        SplashAd ad = new SplashAd(activity, "3000143");
        final String[] outcome = new String[1];
        ad.setListener(new SplashListener() {
            @Override
            public void onLoaded() {
                outcome[0] = "loaded";
            }

            @Override
            public void onFailed() {
                outcome[0] = "failed";
            }

            @Override
            public void onAdShown(AdItem item) {
            }

            @Override
            public void onAdClicked(AdItem item) {
            }

            @Override
            public void onAdClosed(AdItem item) {
            }
        });
        ad.requestAd();
        long end = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("failed", outcome[0]);
        // the ad server answered (no transport failure): a bid response without bids
        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xyzad_network")) {
            answered |= item.msg.contains("POST RESPONSE");
        }
        assertTrue(answered);
        assertFalse(ad.getPresenter().isReady());
    }
}
