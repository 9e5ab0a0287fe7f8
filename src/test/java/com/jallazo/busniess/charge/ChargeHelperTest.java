/*
 * Tests ChargeHelper.recharge with and without an activity on screen. With the family notice
 * screen from host() open, recharge first shows a question dialog. Clicking its top-up button
 * replaces that dialog with one holding a WebView, and the URL it loads carries the payFrom
 * source. With no screen open, the test only expects a toast.
 */
package com.jallazo.busniess.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallazo.busniess.family.activity.FamilyNoticeEditActivity;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.gift.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

/** Too little balance leads to top-up; the stand-in answers "no first-charge offer", billing stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChargeHelperTest {

    /**
     * Builds and sets up the notice-edit screen with a type "1" group g1 so that an activity is on
     * screen; FirstChargeTest reuses it as its host.
     */
    public static ActivityController<FamilyNoticeEditActivity> host() {
        FamilyGroupInfo info = new FamilyGroupInfo();
        info.setGroupType("1");
        info.setGroupId("g1");
        Intent intent = new Intent().putExtra("key_group_info", info);
        return Robolectric.buildActivity(FamilyNoticeEditActivity.class, intent).setup();
    }

    /**
     * Depth-first search of a view tree; returns the first WebView found, or null when there is
     * none.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView f = web(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void rechargeAsksThenOpensTheTopUpPageWithItsSource() throws Exception {
        ActivityController<FamilyNoticeEditActivity> screen = host();
        ChargeHelper.recharge("14002");
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值") != null));
        Dialog ask = ShadowDialog.getLatestDialog();
        StandIn.find(ask.getWindow().getDecorView(), "去充值").performClick();
        // The top-up dialog counts as open once the latest dialog is no longer the question
        // dialog.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != ask));
        WebView page = web(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The result is not asserted, so if no page loads, the failure surfaces at the contains
        // check below.
        StandIn.await(() -> page != null && shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        System.out.println("top-up page: " + url);
        // The source passed to recharge, 14002, must reach the page as payFrom=14002.
        assertTrue(url, url.contains("payFrom=14002"));
        screen.destroy();
    }

    @Test
    public void withNoScreenOnTopOnlyATipIsShown() {
        // No activity was built in this test, so recharge has nowhere to show a dialog and the
        // expected outcome is this toast.
        ChargeHelper.recharge("10010");
        assertEquals("余额不足，请先充值", StandIn.toast());
    }
}
