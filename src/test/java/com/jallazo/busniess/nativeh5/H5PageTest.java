/*
 * Robolectric tests that drive the H5 container the way a web page would. Each test opens
 * CommonH5Activity from H5Navigator's started intent, finds its WebView with web, and calls the
 * bridge object registered as "_dsbridge" by reflection through bridge. Synchronous APIs return
 * their JSON answer from that call. Asynchronous APIs take a "_dscbstub" callback name and answer
 * later by evaluating JavaScript, which answer waits for and decodes. The tests then check side
 * effects: dialogs through ShadowDialog, MainActivity intents and tab state, files on disk, and
 * whether a local JDK HttpServer received a request.
 */
package com.jallazo.busniess.nativeh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.dialog.CenterWebViewDialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * An H5 page opened through H5Navigator loads in CommonH5Activity, whose web view answers the JS bridge
 * (WebJsApi); its handlers answer through their callbacks, open the bottom/centre H5 dialogs and switch the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PageTest {

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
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
        // Looks up the object the page sees as "_dsbridge" on the shadow WebView; calling its
        // call(String, String) is exactly what the page's script does.
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets invoke succeed even when the bridge's class itself is not public.
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    /** Calls an asynchronous API as the page does and returns what its callback cb handed the page ({code, data}). */
    static JSONObject answer(WebView view, String method, String data, String cb) throws Exception {
        // The arguments wrap the API's data together with the callback name, in the shape the
        // bridge expects from a page.
        bridge(view, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
        // A one-element array lets the lambda below store the script it read.
        String[] js = new String[1];
        // Each check reads only the latest evaluated script and keeps polling until that script
        // invokes cb, for up to 10000 ms.
        assertTrue(method, Flow.waitUntil(() -> (js[0] = shadowOf(view).getLastEvaluatedJavascript()) != null
                && js[0].contains(cb + "("), 10000));
        // The offset 20 is the length of decodeURIComponent(" so the substring is the encoded JSON
        // between that opening quote and the first "))" that follows.
        String encoded = js[0].substring(js[0].indexOf("decodeURIComponent(\"") + 20, js[0].indexOf("\"))"));
        // The answer is URL-decoded into the JSON object the page callback would receive.
        return new JSONObject(URLDecoder.decode(encoded, "UTF-8"));
    }

    static CommonH5Activity openPage(Activity from, String url) {
        H5Navigator.openH5(from, url);
        // Waits up to 10000 ms for an intent aimed at CommonH5Activity and builds the page from
        // it, so the page carries the URL it was opened with.
        return Flow.open(Flow.waitStarted(from, CommonH5Activity.class, 10000), CommonH5Activity.class);
    }

    @Test
    public void openedPageLoadsItsUrlAndTheBridgeAnswers() throws Exception {
        // A bare host activity with no sign-in is enough to open a page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:18080/h5/task?isHideLeft=1";
        H5Navigator.openH5(host, url);
        // getNextStartedActivity takes the intent that openH5 started, which must target
        // CommonH5Activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), started.getComponent().getClassName());

        // The page is built from the started intent, so the query part of the URL, isHideLeft=1,
        // must reach the web view unchanged.
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, started).setup().get();
        WebView view = web(page.getWindow().getDecorView());
        assertNotNull(view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // a synchronous API answers at once: {"code":0,"data":{"height":...}}
        JSONObject sync = new JSONObject(bridge(view, "getBarHeightSync", "{\"data\":{}}"));
        // Code 0 is the success value; the height is under data.
        assertEquals(0, sync.getInt("code"));
        assertTrue(sync.getJSONObject("data").has("height"));
        // an unknown API is refused
        assertEquals(-1, new JSONObject(bridge(view, "noSuchApi", "{\"data\":{}}")).getInt("code"));
        // an asynchronous API is accepted and runs on the main thread
        JSONObject async = new JSONObject(bridge(view, "copyAsync",
                "{\"data\":{\"params\":{\"text\":\"abc\"}},\"_dscbstub\":\"dscb1\"}"));
        // The asynchronous call is only accepted here with code 0; the copy itself is queued on
        // the main thread.
        assertEquals(0, async.getInt("code"));
        // Running the main looper lets the queued copy handler execute before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bridgeHandlersAnswerThroughTheirCallbacks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonH5Activity page = openPage(host, "http://127.0.0.1:18080/h5/bridge");
        WebView view = web(page.getWindow().getDecorView());

        // identity and storage answer at once
        assertEquals(UserSession.isLogin() ? "1" : "0",
                new JSONObject(bridge(view, "getInfoSync", "{\"data\":{}}")).getJSONObject("data").getString("isLogin"));
        // The value stored under k1 is read back by getCacheSync in the same page, in result under
        // data.
        bridge(view, "setCacheSync", "{\"data\":{\"params\":{\"key\":\"k1\",\"value\":\"v1\"}}}");
        assertEquals("v1", new JSONObject(bridge(view, "getCacheSync", "{\"data\":{\"params\":{\"key\":\"k1\"}}}"))
                .getJSONObject("data").getString("result"));

        // a file the page names is uploaded to the stand-in and its address handed back
        File file = new File(page.getCacheDir(), "h5-upload.txt");
        // The file is placed in the cache folder, the only folder upLoadFileAsync accepts, as the
        // next test shows.
        Files.write(file.toPath(), "log".getBytes("UTF-8"));
        JSONObject upload = answer(view, "upLoadFileAsync", "{\"params\":{\"path\":\"" + file + "\"}}", "cbUpload");
        assertEquals(0, upload.getInt("code"));
        // The returned address must point under the test server's /h5/files/ path.
        assertTrue(upload.getJSONObject("data").getString("imageUrl").startsWith("http://127.0.0.1:18080/h5/files/"));
        JSONObject conversations = answer(view, "loadConversationListAsync", "{}", "cbConversations");
        // The list is nested twice, in data.data, and is expected to be empty for this account.
        assertEquals(0, conversations.getJSONObject("data").getJSONArray("data").length());

        // error paths: a pay call without its order, an app that is not installed
        JSONObject pay = answer(view, "wxPayAsync", "{}", "cbPay");
        // For the pay call the failure code sits inside data, not in the callback's top-level
        // code.
        assertEquals(-1, pay.getJSONObject("data").getInt("code"));
        JSONObject open = answer(view, "toOpenAppAsync", "{\"params\":{\"pkgName\":\"com.example.absent\"}}", "cbOpen");
        // For an app that is not installed the top-level code is -1 and data is the fixed failure
        // text.
        assertEquals(-1, open.getInt("code"));
        assertEquals("唤醒失败", open.getString("data"));
    }

    /** upLoadFileAsync takes files from the app's cache folder only: a file elsewhere is neither sent nor deleted. */
    @Test
    public void aFileOutsideTheCacheFolderIsNotUploadedNorDeleted() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonH5Activity page = openPage(host, "http://127.0.0.1:18080/h5/bridge");
        // getFilesDir is outside the cache folder, so the upload must be refused even though the
        // path exists.
        File file = new File(page.getFilesDir(), "h5-kept.txt");
        Files.write(file.toPath(), "kept".getBytes("UTF-8"));
        // needDelete is set to true so that the file surviving shows the refusal also skipped the
        // delete.
        JSONObject upload = answer(web(page.getWindow().getDecorView()), "upLoadFileAsync",
                "{\"params\":{\"path\":\"" + file + "\",\"needDelete\":true}}", "cbKept");
        assertFalse(upload.getJSONObject("data").has("imageUrl"));
        assertTrue(file.exists());
    }

    /** The feedback page's upRtcLogAsync uploads the Agora and Zego logs (only those) and deletes them. */
    @Test
    public void feedbackPageUploadsTheRtcEngineLogsAndDeletesThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonH5Activity page = openPage(host, "http://127.0.0.1:18080/h5/feedback");
        File dir = page.getExternalFilesDir("");
        // The nanoTime suffix keeps these names apart from files left by earlier runs.
        long id = System.nanoTime();
        File agora = new File(dir, "agorasdk" + id + ".log");
        File zego = new File(dir, "zegoavlog" + id + ".txt");
        // other matches neither log name pattern, so it must survive.
        File other = new File(dir, "other" + id + ".log");
        for (File f : new File[]{agora, zego, other}) Files.write(f.toPath(), "log".getBytes("UTF-8"));
        // The callback answer is not awaited; the test watches the file system instead.
        bridge(web(page.getWindow().getDecorView()), "upRtcLogAsync", "{\"data\":{},\"_dscbstub\":\"cbRtc\"}");
        // Both engine logs being gone, within 15000 ms, is the sign that the upload and delete
        // finished.
        assertTrue(Flow.waitUntil(() -> !agora.exists() && !zego.exists(), 15000));
        assertTrue(other.exists());
    }

    @Test
    public void pageOpensABottomSheetThatResizesAndClosesAndACentreDialog() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonH5Activity page = openPage(host, "http://127.0.0.1:18080/h5/task");
        WebView view = web(page.getWindow().getDecorView());
        String sheetUrl = "http://127.0.0.1:18080/h5/sheet?transparent=1";
        // heightType 2 with heightValue 50 asks for half the screen; the assertion below checks
        // heightPixels × 0.5.
        bridge(view, "openNewWebViewAsync", "{\"data\":{\"params\":{\"heightType\":2,\"heightValue\":50,\"url\":\"" + sheetUrl + "\"}}}");
        // The dialog is opened from a task queued on the main looper, so it runs before
        // ShadowDialog is read.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomH5Dialog && sheet.isShowing());
        WebView sheetView = web(sheet.getWindow().getDecorView());
        assertEquals(sheetUrl, shadowOf(sheetView).getLastLoadedUrl());
        // For example, a 1920-pixel-high display gives (int)(1920 × 0.5f) = 960 as the window
        // height.
        assertEquals((int) (page.getResources().getDisplayMetrics().heightPixels * 0.5f), sheet.getWindow().getAttributes().height);

        // the sheet's own page asks for 300dp, then closes itself
        bridge(sheetView, "changeDialogWebHeightAsync", "{\"data\":{\"params\":{\"url\":\"http://127.0.0.1:18080/h5/sheet\",\"height\":\"300\"}}}");
        ShadowLooper.idleMainLooper();
        // The height string "300" is taken as dp, so the window height must equal
        // DimenUtils.dpToPx(300).
        assertEquals(DimenUtils.dpToPx(300), sheet.getWindow().getAttributes().height);
        bridge(sheetView, "closeInfoDialogAsync", "{\"data\":{}}");
        // The close request is queued too, so the looper is idled before the sheet is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());

        // the centre dialog (no caller in the app yet) shows its page and closes from its button
        CenterWebViewDialog centre = new CenterWebViewDialog(page);
        centre.showPage("http://127.0.0.1:18080/h5/notice", true);
        assertEquals("http://127.0.0.1:18080/h5/notice", shadowOf(web(centre.getWindow().getDecorView())).getLastLoadedUrl());
        // Closing comes from the dialog's own close view, looked up through the app's R class.
        centre.findViewById(com.jallazo.wockaihei.R.id.close).performClick();
        assertFalse(centre.isShowing());
        // Lets any queued dismissal work finish before the dialog is reused.
        ShadowLooper.idleMainLooper();
        // shown again, it loads the new page
        centre.showPage("http://127.0.0.1:18080/h5/sheet", true);
        // Showing the same dialog object a second time must load the new URL, not keep the old
        // one.
        assertEquals("http://127.0.0.1:18080/h5/sheet", shadowOf(web(centre.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void pageSwitchesTheMainScreensTabs() throws Exception {
        // The main screen needs a signed-in session, so this test signs in before opening
        // anything.
        LoginActivity login = Flow.signInWithWeChat("code-h5-tabs");
        // MainActivity is kept as a controller so that later intents can be delivered to the same
        // running instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                Flow.waitStarted(login, MainActivity.class, 8000)).setup();
        CommonH5Activity page = openPage(main.get(), "http://127.0.0.1:18080/h5/task");
        WebView view = web(page.getWindow().getDecorView());
        // Each pair is a type sent by the page and the tab name expected both in "to_switch_page"
        // and in MainActivity.currentTabPage.
        String[][] cases = {{"4", "_User"}, {"18", "_GAME_CIRCLE"}};
        for (String[] c : cases) {
            bridge(view, "changeToAppPageAsync", "{\"data\":{\"params\":{\"type\":" + c[0] + "}}}");
            // The page starts MainActivity with the tab to switch to, and the test waits up to
            // 10000 ms for that intent.
            Intent back = Flow.waitStarted(page, MainActivity.class, 10000);
            assertEquals(c[1], back.getStringExtra("to_switch_page"));
            // newIntent hands the intent to the running MainActivity, which must then record the
            // tab in its static currentTabPage.
            main.newIntent(back);
            assertEquals(c[1], MainActivity.currentTabPage);
        }
    }

    /** nativeRequestAsync sends the session to the app's own server only (also under its mapped host): a url on another host gets no request. */
    @Test
    public void nativeRequestToAnotherHostIsRefused() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] asked = new String[1];
        // The handler records the request body; asked[0] stays null if no request ever arrives.
        other.createContext("/", ex -> {
            asked[0] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            // The content length of 2 matches the two-byte body "{}".
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes("UTF-8"));
            ex.close();
        });
        other.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CommonH5Activity page = openPage(host, "http://127.0.0.1:18080/h5/bridge");
            JSONObject answer = answer(web(page.getWindow().getDecorView()), "nativeRequestAsync",
                    "{\"params\":{\"url\":\"http://localhost:" + other.getAddress().getPort() + "/collect\"}}", "cbRequest");
            assertEquals(null, asked[0]);
            assertEquals(-1, answer.getInt("code"));

            // the app's server under the host its server-supplied mapping names is the app's server still
            HostMapper.getInstance().parseHostList("{\"data\":{\"127.0.0.1:18080\":\"localhost:18080\"}}");
            // After the mapping, localhost:18080 names the app's server, so the same kind of
            // request is now allowed through.
            answer = answer(web(page.getWindow().getDecorView()), "nativeRequestAsync",
                    "{\"params\":{\"url\":\"http://localhost:18080/api/check_update_url\",\"data\":{\"version\":\"9\"}}}", "cbMapped");
            // Only requires that both "version" and "9" appear somewhere in the answer's text.
            assertTrue(answer.toString(), answer.toString().contains("version") && answer.toString().contains("9"));
        } finally {
            // Cleanup runs even when an assertion above fails, so the local server never outlives
            // the test.
            other.stop(0);
            java.lang.reflect.Field instance = HostMapper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Nulls HostMapper's static instance field, dropping the object that holds the mapping
            // parsed above.
            instance.set(null, null);
        }
    }
}
