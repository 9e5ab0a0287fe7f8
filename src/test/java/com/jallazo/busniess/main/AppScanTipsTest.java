/*
 * Sets up a scenario and checks its results. A fake installed package is added through
 * Robolectric's package manager shadow, and the server's appinfolist switch is turned on. After
 * WeChat sign-in, a scan strategy naming that package and a tips text is stored for the account.
 * Once the polled switch is seen enabled, the main screen is opened. The test then expects the
 * tips dialog with that text and a server-side report containing the package. The finally block
 * turns the switch off again whatever the outcome.
 */
package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.dialog.AppInstallTipsDialog;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Installed-app scan tips: with the server's appinfolist switch on and a strategy naming an installed
 * package, the main screen scans, reports the match (APP_SCAN_REPORT) and shows the strategy's tips.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScanTipsTest {

    @Test
    public void installedTargetAppIsReportedAndTipsShown() throws Exception {
        PackageInfo risky = new PackageInfo();
        risky.packageName = "com.example.risky";
        risky.applicationInfo = new ApplicationInfo();
        risky.applicationInfo.packageName = risky.packageName;
        // Registering the package with the shadow package manager makes it visible to the app's
        // installed-app scan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(risky);
        Flow.post("/stub/polling_config", "appinfolist_switch=" + java.net.URLEncoder.encode("{\"onoff\":true}", "UTF-8"));
        try {
            LoginActivity login = Flow.signInWithWeChat("code-app-scan");
            android.content.Intent toMain = Flow.waitNextStarted(login, 15000);
            String me = UserSession.getAccid();
            Flow.post("/stub/app_scan_strategy", "accid=" + me + "&txt2=" + java.net.URLEncoder.encode("请卸载风险应用", "UTF-8")
                    + "&ap=com.example.risky");
            // The main screen is opened only after polling has seen the switch, so the scan runs
            // with it enabled.
            assertTrue("switch polled", Flow.waitUntil(() -> !PollingHelper.isAppScanDisabled(), 8000));
            MainActivity main = Flow.open(toMain, MainActivity.class);

            AppInstallTipsDialog[] shown = new AppInstallTipsDialog[1];
            // Scans every dialog shown so far rather than only the latest, since other dialogs may
            // appear after the tips.
            Flow.waitUntil(() -> {
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AppInstallTipsDialog) shown[0] = (AppInstallTipsDialog) d;
                }
                return shown[0] != null;
            }, 8000);
            AppInstallTipsDialog tips = shown[0];
            assertTrue("tips shown", tips != null);
            assertTrue(tips.isShowing());
            // The dialog's description shows the strategy's txt2 text unchanged.
            assertEquals("请卸载风险应用", ((TextView) tips.findViewById(R.id.tv_dsc)).getText().toString());
            String reports = Flow.post("/api/app_scan_report", "accid=" + me + "&ap=");
            // The pipe after the package name anchors its end, so a longer package name beginning
            // with the same text would not match.
            assertTrue(reports, reports.contains("com.example.risky|"));
        } finally {
            // The switch is server state shared with later tests, so it is reset even when an
            // assertion fails.
            Flow.post("/stub/polling_config", "appinfolist_switch=" + java.net.URLEncoder.encode("{\"onoff\":false}", "UTF-8"));
        }
    }
}
