package com.jallazo.busniess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.manager.PrivacyStorage;
import com.jallazo.busniess.welcome.init.AppInitializer;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;
import com.jallazo.wockaihei.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/** Steps the start-path tests share: a run after consent, waiting for the stand-in server, a WeChat sign-in. */
public final class Flow {
    private Flow() {
    }

    /** Consent as PrivacyPolicy stores it on "agree", then what App.onCreate does on such a later run. */
    public static void agreedBefore() {
        device();
        Application app = RuntimeEnvironment.getApplication();
        WocPrefs.putBoolean2("key_show_privacy_policy", false);
        WocPrefs.putLong2("key_show_privacy_policy_time", System.currentTimeMillis());
        PrivacyStorage.setAgreed(app, true);
        AppInitializer.initWithActivity(app, null);
    }

    /**
     * What an installed app on a phone has and Robolectric's does not: an Android id and a version name (the ad SDK's
     * bid request, sent on every splash, needs both).
     */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "9774d56d682e549c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
    }

    /** Runs the main looper (clock included) until the condition holds; HTTP answers arrive from OkHttp's threads. */
    public static boolean waitUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** The activity a started-activity intent names, built and resumed. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent waitNextStarted(Activity from, long ms) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** The next started-activity intent that names the given activity (others started meanwhile are skipped). */
    public static Intent waitStarted(Activity from, Class<? extends Activity> type, long ms) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, ms);
        return next[0];
    }

    /**
     * From the launcher, after consent: the welcome page leads to sign-in; WeChat is chosen there and WeChat's
     * answer (an auth code) comes back into WXEntryActivity as the open SDK delivers it. Returns the sign-in page.
     */
    public static LoginActivity signInWithWeChat(String code) throws Exception {
        agreedBefore();
        Activity welcome = Screen.launch().get();
        Intent toLogin = waitNextStarted(welcome, 6000);
        LoginActivity login = open(toLogin, LoginActivity.class);
        login.findViewById(R.id.btn_login_wechat).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_walk";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        return login;
    }

    /** Runs the action with System.exit caught; returns the status it exited with, or -1. */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** Posts a form straight to the stand-in server (what another user's app would send); returns the body. */
    public static String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** A local server that gives every request the one answer (a server that refuses); stop it when done. */
    public static com.sun.net.httpserver.HttpServer answering(String body) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Pushes a long-link message from the stand-in server; true once the app's long link took it (wait on it until it is up). */
    public static boolean pushed(String toAccid, String type, String data) {
        try {
            return post("/stub/push", "toAccid=" + toAccid + "&imBizType=" + type + "&data=" + java.net.URLEncoder.encode(data, "UTF-8"))
                    .matches("(?s).*\"delivered\":[1-9].*");
        } catch (Exception e) {
            return false;
        }
    }

    /** The first view under root whose text is the given one, or null. */
    public static android.view.View findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the last toast; the app's toasts (CustomToast) carry it in their own view. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        CharSequence plain = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (plain != null && plain.length() > 0) return plain.toString();
        android.view.View view = toast.getView();
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        if (view != null) todo.add(view);
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
                return ((android.widget.TextView) v).getText().toString();
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /** The repeat-click guard (ClickUtils) keeps its static last tap time across tests, while the clock restarts: drop it. */
    public static void forgetTaps() throws Exception {
        java.lang.reflect.Field last = com.jallazo.lib.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }
}
