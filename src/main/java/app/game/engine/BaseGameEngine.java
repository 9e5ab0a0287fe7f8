package app.game.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.game.config.GameConfig;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What both game engines share as the app's handle on a loaded game (ISudFSTAPP): the view the
 * game draws into, its run state (playing / paused / stopped / destroyed), the latest login code
 * and the app states sent to the game.
 */
public abstract class BaseGameEngine implements ISudFSTAPP {

    public final Context context;
    public final String userId;
    public final FrameLayout container;
    public final GameConfig gameConfig;
    public boolean destroyed;
    public boolean paused;
    public boolean stopped;
    public String code;
    /** Last value of each app state sent through notifyStateChange. */
    public final Map<String, String> appStates = new LinkedHashMap<>();

    protected BaseGameEngine(Context context, String userId, FrameLayout container, GameConfig gameConfig) {
        this.context = context;
        this.userId = userId;
        this.container = container;
        this.gameConfig = gameConfig;
    }

    public View getGameView() {
        return container;
    }

    public boolean startMG() {
        return playMG();
    }

    public boolean playMG() {
        if (destroyed) {
            return false;
        }
        paused = false;
        stopped = false;
        return true;
    }

    public boolean pauseMG() {
        if (destroyed) {
            return false;
        }
        paused = true;
        return true;
    }

    public boolean stopMG() {
        if (destroyed) {
            return false;
        }
        stopped = true;
        return true;
    }

    public boolean destroyMG() {
        if (destroyed) {
            return false;
        }
        destroyed = true;
        container.removeAllViews();
        return true;
    }

    public void updateCode(String code, ISudListenerNotifyStateChange listener) {
        this.code = code;
        if (listener != null) {
            listener.onSuccess("{}");
        }
    }

    public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
        if (destroyed) {
            if (listener != null) {
                listener.onFailure(-1, "destroyed");
            }
            return;
        }
        appStates.put(state, dataJson);
        if (listener != null) {
            listener.onSuccess("{}");
        }
    }
}
