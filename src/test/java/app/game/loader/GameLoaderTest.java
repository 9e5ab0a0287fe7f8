package app.game.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.game.controller.GameController;
import sdk.runtime.core.env.AppConfig;
import tech.sud.mgp.core.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The SUD loader runs its stages in order; without a runtime core configured it stops at LoadCore. */
@RunWith(RobolectricTestRunner.class)
public class GameLoaderTest {

    @Test
    public void gameInfoStagePassesThenTheCoreStageFailsWithoutCoreConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.configModel = null;
        GameController controller = new GameController(activity, "u1", 42, "code");
        final List<String> events = new ArrayList<>();
        final GameLoader.LoaderListener shown = controller.loader.listener;
        controller.loader.listener = new GameLoader.LoaderListener() {
            @Override public void onStageStart(LoadStage id) { events.add("start " + id); }
            @Override public void onStageProgress(LoadStage id, long progress, long total) { }
            @Override public void onStageError(LoadStage id, int code, Throwable e) {
                events.add("error " + id + " " + e.getMessage());
                shown.onStageError(id, code, e);
            }
            @Override public void onStatusDetail(String big, String small) { }
            @Override public void onStatus(String content) { }
            @Override public void onGameInfo(GameInfo info) { }
            @Override public void onPrepared() { }
            @Override public void onLoadFinished() { events.add("finished"); }
        };
        GameInfo info = new GameInfo();
        info.mgId = 42;
        info.engine = 1;
        controller.load(info);
        ShadowLooper.idleMainLooper();

        assertEquals("start GetMGInfo", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("error LoadCore sdkEtCfg"));
        assertEquals(2, events.size());
        assertEquals(info, controller.gameInfo);
    }
}
