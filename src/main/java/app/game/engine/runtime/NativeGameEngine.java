package app.game.engine.runtime;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

import app.game.config.GameConfig;
import app.game.engine.BaseGameEngine;
import minigame.runtime.api.ApiDispatcher;
import minigame.runtime.api.GameSession;

/**
 * Engine 1: the game runs in the native runtime (sud-dex.jar player) inside a GameSession that
 * GameLoader creates when the stages are done.
 */
public class NativeGameEngine extends BaseGameEngine {

    public static final String TAG = "SudMGP NativeGameEngine";

    /** Receives the game's custom commands ("custom.CustomCommand"). */
    public interface CommandCallback {
        void onCommand(String command, JSONObject params);
    }

    public GameSession game;
    public CommandCallback commandCallback;
    public GameSession.Callback gameCallback;

    public NativeGameEngine(Context context, String userId, FrameLayout container, GameConfig gameConfig) {
        super(context, userId, container, gameConfig);
    }

    @Override
    public boolean destroyMG() {
        game = null;
        return super.destroyMG();
    }

    /** Serves a custom command by handing it to the engine's command callback. */
    public static class CustomCommandHandler extends ApiDispatcher.DispatcherFactory {
        private final CommandCallback commandCallback;

        public CustomCommandHandler(CommandCallback commandCallback) {
            this.commandCallback = commandCallback;
        }

        @Override
        public ApiDispatcher create(JSONObject params) {
            return new ApiDispatcher() {
                @Override
                public boolean matches(String name, JSONObject params) {
                    return true;
                }

                @Override
                public void execute() {
                    if (commandCallback == null) {
                        callback("fail", null);
                        return;
                    }
                    commandCallback.onCommand(name, params);
                    callback("success", null);
                }
            };
        }
    }
}
