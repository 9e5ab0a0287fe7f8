/*
 * Robolectric test of SudMGP.loadMG with no server settings, using an ISudFSMMG whose game log,
 * start and destroy callbacks append to one list. It expects the log to open with the GetMGInfo
 * stage start, followed by a LoadCore stage error. It then checks that the game view still holds
 * one child, and that destroyMG returns true with onGameDestroyed as the last entry.
 */
package app.game.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import sdk.runtime.core.env.AppConfig;
import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.SudMGP;

/** The SUD SDK entry (as ChatRoomGameManager calls it) runs the repo's loader through its GameController host. */
@RunWith(RobolectricTestRunner.class)
public class SudLoadMGTest {

    @Test
    public void loadMGRunsTheLoaderStagesWithoutCrashing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without settings there is no core entry, which the assertions below show stops loading
        // at LoadCore.
        AppConfig.configModel = null;
        final List<String> log = new ArrayList<>();
        ISudFSTAPP app = SudMGP.loadMG(activity, "u1", "r1", "code", 42, "zh", new ISudFSMMG() {
            @Override public void onGameLog(String msg) { log.add(msg); }
            @Override public void onGameLoadingProgress(int stage, int retCode, int progress) { }
            @Override public void onGameStarted() { log.add("started"); }
            @Override public void onGameDestroyed() { log.add("destroyed"); }
            @Override public void onExpireCode(ISudFSMStateHandle h, String d) { }
            @Override public void onGetGameViewInfo(ISudFSMStateHandle h, String d) { }
            @Override public void onGetGameCfg(ISudFSMStateHandle h, String d) { }
            @Override public void onGameStateChange(ISudFSMStateHandle h, String s, String d) { }
            @Override public void onPlayerStateChange(ISudFSMStateHandle h, String u, String s, String d) { }
        });
        // Delivers the main-thread work posted by loadMG before the log is read.
        ShadowLooper.idleMainLooper();
        assertEquals("stage start GetMGInfo", log.get(0));
        assertTrue(log.toString(), log.get(1).startsWith("stage error LoadCore"));
        // The game view has one child even though loading stopped before the game started.
        assertEquals(1, ((ViewGroup) app.getGameView()).getChildCount());
        // destroyMG must report true and call onGameDestroyed after everything already logged.
        assertTrue(app.destroyMG());
        assertEquals("destroyed", log.get(log.size() - 1));
    }
}
