package com.jallazo.busniess.nativeh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** Issue 10 job 1: an H5 page opened through H5Navigator loads in CommonH5Activity, whose web view answers the JS bridge (WebJsApi). */
@RunWith(RobolectricTestRunner.class)
public class H5PageTest {

    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    static String bridge(WebView view, String method, String args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    @Test
    public void openedPageLoadsItsUrlAndTheBridgeAnswers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:18080/h5/task?isHideLeft=1";
        H5Navigator.openH5(host, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), started.getComponent().getClassName());

        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, started).setup().get();
        WebView view = web(page.getWindow().getDecorView());
        assertNotNull(view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // a synchronous API answers at once: {"code":0,"data":{"height":...}}
        JSONObject sync = new JSONObject(bridge(view, "getBarHeightSync", "{\"data\":{}}"));
        assertEquals(0, sync.getInt("code"));
        assertTrue(sync.getJSONObject("data").has("height"));
        // an unknown API is refused
        assertEquals(-1, new JSONObject(bridge(view, "noSuchApi", "{\"data\":{}}")).getInt("code"));
        // an asynchronous API is accepted and runs on the main thread
        JSONObject async = new JSONObject(bridge(view, "copyAsync",
                "{\"data\":{\"params\":{\"text\":\"abc\"}},\"_dscbstub\":\"dscb1\"}"));
        assertEquals(0, async.getInt("code"));
        ShadowLooper.idleMainLooper();
    }
}
