/*
 * Robolectric tests call GameController.load with a GameInfo for game 42 and engine 1, and record
 * the loader's stage callbacks as strings. The first test clears AppConfig.configModel and expects
 * exactly a GetMGInfo start followed by a LoadCore error. The second serves a truncated core zip
 * from a local HTTP server, waits for the LoadCore error and checks that no core directory exists.
 * AppConfig.configModel is static and shared by every test, so the second test resets it in
 * finally.
 */
package app.game.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.game.controller.GameController;
import com.jallazo.busniess.Flow;
import com.sun.net.httpserver.HttpServer;
import sdk.runtime.core.app.game.executor.ExecutorProvider;
import sdk.runtime.core.config.ConfigModel;
import sdk.runtime.core.env.AppConfig;
import tech.sud.mgp.core.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SUD loader runs its stages in order; without a runtime core configured it stops at LoadCore. */
@RunWith(RobolectricTestRunner.class)
public class GameLoaderTest {

    @Test
    public void gameInfoStagePassesThenTheCoreStageFailsWithoutCoreConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.configModel = null;
        GameController controller = new GameController(activity, "u1", 42, "code");
        // controller.loader.listener is read as the argument before record replaces it, so errors
        // still reach the controller's own listener as well as the list.
        final List<String> events = record(controller, controller.loader.listener);
        GameInfo info = load(controller);
        // Runs the work posted to the main looper, so the stage callbacks have arrived before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertEquals("start GetMGInfo", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("error LoadCore sdkEtCfg"));
        // Exactly two events: after the LoadCore error no further stage starts and no "finished"
        // is recorded.
        assertEquals(2, events.size());
        // The controller keeps the very GameInfo instance handed to load.
        assertEquals(info, controller.gameInfo);
    }

    /** The core zip arrives cut short: LoadCore reports the failure and no half-unpacked core is left to pass as installed. */
    @Test
    public void aCutCoreZipFailsTheCoreStage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.js"));
            zip.write("core".getBytes("UTF-8"));
            // 64 KiB of seeded random bytes barely compress, so lib.so fills most of the archive
            // and halving it cuts into its data; seed 1 makes the bytes the same on every run.
            byte[] lib = new byte[64 * 1024];
            new Random(1).nextBytes(lib);
            zip.putNextEntry(new ZipEntry("lib.so"));
            zip.write(lib);
        }
        // Keeps the first half. For example, a 66,000-byte archive is sent as 33,000 bytes, losing
        // the rest of lib.so and the zip's closing directory.
        byte[] cut = Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The declared length matches the cut bytes, so the HTTP response itself is complete
            // and only the zip inside is broken.
            ex.sendResponseHeaders(200, cut.length);
            ex.getResponseBody().write(cut);
            ex.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ConfigModel.ConfigEntry core = new ConfigModel.ConfigEntry();
            core.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/core.zip";
            core.version = "1";
            core.key = "k";
            AppConfig.configModel = new ConfigModel();
            AppConfig.configModel.etConfig = new ConfigModel.EtConfig();
            // Only the arm64V8a entry is set; armeabiV7a stays null.
            AppConfig.configModel.etConfig.arm64V8a = core;
            GameController controller = new GameController(activity, "u1", 42, "code");
            // With null, errors are only recorded and not passed on.
            final List<String> events = record(controller, null);
            load(controller);

            // The download runs off the main thread, so this pumps the main looper for up to 15
            // seconds until a LoadCore error shows up.
            assertTrue(events.toString(), Flow.waitUntil(() -> events.toString().contains("error LoadCore"), 15000));
            // Asks ExecutorProvider.buildCorePath for the directory this entry would occupy under
            // files/sud/mgp/core/1.
            String coreDir = ExecutorProvider.buildCorePath(core, new File(activity.getFilesDir(), "sud/mgp/core/1").getPath());
            assertFalse(new File(coreDir).exists());
        } finally {
            server.stop(0);
            // Clears the static settings so later tests start without a core entry.
            AppConfig.configModel = null;
        }
    }

    /** Records the loader's stages (an error with its message), handing errors on to shown if given. */
    private static List<String> record(GameController controller, GameLoader.LoaderListener shown) {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        controller.loader.listener = new GameLoader.LoaderListener() {
            @Override public void onStageStart(LoadStage id) { events.add("start " + id); }
            @Override public void onStageProgress(LoadStage id, long progress, long total) { }
            @Override public void onStageError(LoadStage id, int code, Throwable e) {
                // The message is kept so that callers can match texts such as the "sdkEtCfg"
                // cause.
                events.add("error " + id + " " + e.getMessage());
                if (shown != null) shown.onStageError(id, code, e);
            }
            @Override public void onStatusDetail(String big, String small) { }
            @Override public void onStatus(String content) { }
            @Override public void onGameInfo(GameInfo info) { }
            @Override public void onPrepared() { }
            @Override public void onLoadFinished() { events.add("finished"); }
        };
        return events;
    }

    /**
     * Builds the GameInfo for game 42 on engine 1 and starts the load, returning the same instance
     * for identity checks.
     */
    private static GameInfo load(GameController controller) {
        GameInfo info = new GameInfo();
        info.mgId = 42;
        info.engine = 1;
        controller.load(info);
        return info;
    }
}
