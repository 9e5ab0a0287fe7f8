/*
 * Robolectric tests of the skin, fonts and crash-reporter user. The skin test hashes the archive
 * served on the local port itself and feeds ConfigParser a polling answer with that url and MD5.
 * It waits for an unpacked image, then switches the skin off and checks that the stored hash, the
 * image and the applied flag are cleared. The second test signs in through WeChat and opens the
 * main screen. It checks CrashReport's user id and app version, and that the coins text gets a
 * non-default typeface.
 */
package com.jallazo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.polling.parser.ConfigParser;
import com.jallazo.common.theme.SkinManager;
import com.jallazo.wockaihei.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

/** The app skin, fonts and the crash reporter (host mapping: ConfigPollingTest). Needs stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {

    @Test
    public void skinOfThePollingAnswerIsDownloadedCheckedAndApplied() throws Exception {
        String url = "http://127.0.0.1:18080/stub/skin.zip";
        String md5;
        try (InputStream in = new URL(url).openStream()) {
            // BigInteger with signum 1 keeps a digest whose first byte is 0xFF positive, and %032x
            // pads to 32 lowercase hex digits, so a digest starting with byte 0x0a prints as "0a…"
            // rather than "a…".
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(in.readAllBytes())));
        }
        new ConfigParser().parse("{\"app_skin_conf\":[{\"onoff\":true,\"info\":{\"url\":\"" + url + "\",\"url_md5\":\""
                + md5 + "\",\"color\":\"#FF3366\"}}]}");
        SkinManager skin = SkinManager.getInstance();
        File image = new File(skin.getSkinPath(), "skin_tab5_selected.png");
        // Download and unpacking finish off the main thread, so this waits up to 15 seconds for
        // the image file.
        assertTrue(Flow.waitUntil(image::exists, 15000));
        // The hash is stored upper-case, hence the conversion before comparing.
        assertEquals(md5.toUpperCase(), ConfigManager.getInstance().getString("polling_app_skin_md5", ""));
        assertEquals("#FF3366", ConfigManager.getInstance().getString("polling_app_skin_top_color", ""));
        skin.loadSkin();                                          // what MainActivity does at its start
        assertTrue(skin.isSkinApplied());

        // switched off: hash and archive dropped at once, the unpacked skin at the next reset
        new ConfigParser().parse("{\"app_skin_conf\":[{\"onoff\":false}]}");
        assertEquals("", ConfigManager.getInstance().getString("polling_app_skin_md5", ""));
        skin.resetSkin();
        assertFalse(image.exists());
        assertFalse(skin.isSkinApplied());
    }

    @Test
    public void signedInMainScreenHasCrashReporterUserAndAssetFonts() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-platform-crash");
        // Skips any other activity started meanwhile until the MainActivity intent appears,
        // waiting up to 8 seconds.
        Intent toMain = Flow.waitStarted(login, MainActivity.class, 8000);
        MainActivity main = Flow.open(toMain, MainActivity.class);
        // The crash reporter must carry the signed-in session's user id.
        assertEquals(UserSession.getUserId(), CrashReport.getUserId());
        assertEquals("1.7.9_new", CrashReport.getAppVer());

        main.findViewById(R.id.tab_mine).performClick();
        TextView coins = main.findViewById(R.id.tv_coin_number);
        // The typeface is set later, so this waits up to 8 seconds while pumping the main looper.
        assertTrue(Flow.waitUntil(() -> coins.getTypeface() != null, 8000));
        // Differs from Typeface.DEFAULT, so a font other than the default was applied.
        assertNotEquals(Typeface.DEFAULT, coins.getTypeface());
    }
}
