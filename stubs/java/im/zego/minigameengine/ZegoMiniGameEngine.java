// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoMiniGameEngine). It hands
// on to the repo's own protocol code (im.zego.minigameengine.protocol.ServerApi): init logs in to
// the game server, loadGame fetches the game's info, startGame asks the server to start the round,
// and a heartbeat runs while a game is loaded. The game server is the stand-in server (see
// core.GlobalConfig). The game's page (mg_url) is loaded into the repo's x5.X5WebView (over the X5
// stand-in) in the container; no game script runs in it, but what a game's script sends (an action
// event such as a round's result) reaches the handler through the page's "zegoGame" interface
// (GamePage). State changes are reported to the handler as the engine would (loading -> loaded, playing).
package im.zego.minigameengine;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import im.zego.minigameengine.core.GlobalConfig;
import im.zego.minigameengine.protocol.ServerApi;
import im.zego.minigameengine.x5.X5WebView;

import java.util.HashMap;
import java.util.List;

public class ZegoMiniGameEngine {
    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_NO_GAME = 1002;
    private static final ZegoMiniGameEngine INSTANCE = new ZegoMiniGameEngine();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoGameEngineHandler handler;
    private ViewGroup container;
    private boolean inited;
    private String gameId;
    private String roomId;
    private int heartbeatSeconds = 30;
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (gameId == null) return;
            ServerApi.sendHeartbeat(gameId, roomId);
            main.postDelayed(this, heartbeatSeconds * 1000L);
        }
    };

    public static ZegoMiniGameEngine getInstance() {
        return INSTANCE;
    }

    public void init(long appId, String token, ZegoGameUserInfo userInfo, final IZegoCommonCallback<String> callback) {
        GlobalConfig.appId = appId;
        GlobalConfig.mgToken = token == null ? "" : token;
        GlobalConfig.currentUser = userInfo;
        ServerApi.login(userInfo == null ? "" : userInfo.userName, userInfo == null ? "" : userInfo.userAvatar,
                (errorCode, response) -> {
                    inited = errorCode == 0;
                    if (inited && response != null && response.data != null && response.data.heartbeatInterval > 0) {
                        heartbeatSeconds = response.data.heartbeatInterval;
                    }
                    if (callback != null) {
                        callback.onResult(errorCode, response == null ? "" : String.valueOf(response.message));
                    }
                });
    }

    public void setGameEngineHandler(IZegoGameEngineHandler handler) {
        this.handler = handler;
    }

    public void setGameContainer(ViewGroup container) {
        this.container = container;
    }

    public void loadGame(final String gameID, ZegoGameMode mode, HashMap<String, Object> config,
                         final IZegoCommonCallback<String> callback) {
        if (!inited) {
            if (callback != null) callback.onResult(ERROR_NOT_INIT, "engine not initialized");
            return;
        }
        Object room = config == null ? null : config.get("roomID");
        roomId = room == null ? "" : String.valueOf(room);
        if (handler != null) handler.onGameLoadStateUpdate(ZegoGameLoadState.ZegoGameLoading);
        ServerApi.getGameInfo(gameID, (errorCode, response) -> {
            if (errorCode == 0) {
                gameId = gameID;
                main.removeCallbacks(heartbeat);
                main.post(heartbeat);
                if (container != null && response != null && response.gameInfo != null) {
                    X5WebView page = new X5WebView(container.getContext(), 0);
                    container.removeAllViews();
                    container.addView(page);
                    page.addJavascriptInterface(new GamePage(), "zegoGame");
                    page.loadUrl(response.gameInfo.gameUrl);
                }
                if (handler != null) {
                    handler.onGameLoadStateUpdate(ZegoGameLoadState.ZegoGameLoaded);
                    handler.onGameStateUpdate(ZegoGameState.ZegoGameIdle);
                }
            } else if (handler != null) {
                handler.onGameLoadStateUpdate(ZegoGameLoadState.ZegoGameLoadFailed);
                handler.onGameError(errorCode, response == null ? "" : response.message);
            }
            if (callback != null) callback.onResult(errorCode, response == null ? "" : String.valueOf(response.message));
        });
    }

    public void startGame(ZegoStartGameConfig config, List<ZegoUserSeatInfo> users, List<ZegoRobotSeatInfo> robots,
                          final IZegoCommonCallback<String> callback) {
        if (gameId == null) {
            if (callback != null) callback.onResult(ERROR_NO_GAME, "no game loaded");
            return;
        }
        ServerApi.startGame(gameId, roomId, config, users, robots, (errorCode, response) -> {
            if (errorCode == 0 && handler != null) {
                handler.onGameStateUpdate(ZegoGameState.ZegoGamePlaying);
            }
            if (callback != null) callback.onResult(errorCode, response == null ? "" : String.valueOf(response.message));
        });
    }

    public void unloadGame(boolean forceQuit) {
        main.removeCallbacks(heartbeat);
        String unloaded = gameId;
        gameId = null;
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof X5WebView) ((X5WebView) container.getChildAt(i)).destroy();
            }
            container.removeAllViews();
        }
        if (unloaded != null && handler != null) handler.onUnloaded(unloaded);
    }

    public void unInit() {
        unloadGame(false);
        inited = false;
        handler = null;
        container = null;
        GlobalConfig.currentUser = null;
        GlobalConfig.mgToken = "";
    }

    /** The game page's calls into the engine. */
    public final class GamePage {
        @android.webkit.JavascriptInterface
        public void actionEvent(final int actionID, final String data) {
            main.post(() -> {
                if (handler != null) handler.onActionEventUpdate(actionID, data);
            });
        }
    }
}
