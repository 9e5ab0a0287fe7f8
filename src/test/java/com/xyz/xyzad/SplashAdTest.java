/*
 * Exercises the splash ad against the local stub ad server and against an ad filled in by hand.
 * The first test requests an ad, pumps the main looper until the listener reports, and uses the
 * network log to tell an answered request from a transport failure. The second sets the ad's
 * fields in an anonymous subclass so show and click run without any request.
 */
package com.xyz.xyzad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.activity.XyzAdWebViewActivity;
import com.xyz.xyzad.model.AdData;
import com.xyz.xyzad.model.AdData2;
import com.xyz.xyzad.model.AdItem;
import com.xyz.xyzad.model.AdStatus;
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
        // Verbose logging is turned on first because the log check below looks for response
        // entries under the network tag.
        com.xyz.xyzad.util2.Logger.verbose = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with an empty string and a user id supplier that always returns
        // u1.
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
        // A 10 s wall-clock deadline; each round idles the main looper so listener calls posted
        // from other threads run, then sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("failed", outcome[0]);
        // the ad server answered (no transport failure): a bid response without bids
        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xyzad_network")) {
            // The or-assignment keeps the flag true once any entry matches.
            answered |= item.msg.contains("POST RESPONSE");
        }
        assertTrue(answered);
        assertFalse(ad.getPresenter().isReady());
    }

    /** A landing-page ad with a landing page and no deep link opens the landing page when clicked. */
    @Test
    public void aLandingPageAdWithoutDeepLinkOpensItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.init(activity.getApplication(), "", () -> "u1");
        SplashAd ad = new SplashAd(activity, "3000143") {
            {
                // The instance initializer runs after the SplashAd constructor, so these fields
                // replace whatever it set; the material's action type is landing page and it has a
                // click url but no deep link.
                adData = new AdData2();
                adData.adMaterial = material = new AdData();
                material.actionType = XuyanzeBidding.BidResponse.Bid.Adm.ActionType.ACTION_TYPE_LANDING_PAGE;
                material.clickUrl = "http://127.0.0.1:18080/h5/landing";
                adPresenter = new AdStatus(false, true, this);
            }
        };
        FrameLayout container = new FrameLayout(activity);
        // Showing puts the ad's view into the container as child 0, which the click targets.
        ad.show(activity, container);
        container.getChildAt(0).performClick();
        // The click is expected to start the web view activity with the material's click url in
        // the url extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XyzAdWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/landing", next.getStringExtra("url"));
    }
}
