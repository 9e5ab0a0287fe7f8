// Stand-in for the SUD mini-game SDK entry point (tech.sud.mgp.core.SudMGP). initSDK checks the
// app id/key and answers on the main thread. loadMG makes the game's container view and hands on
// to the repo's own loader (app.game.loader.GameLoader: GetMGInfo -> LoadCore -> LoadPackage ->
// start), reporting its progress, errors and finish to the app's ISudFSMMG. Before loading it asks
// the app for the game view rect and config, as the SDK does.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.game.controller.GameController;
import app.game.loader.GameLoader;
import app.game.loader.LoadStage;
import tech.sud.mgp.logger.SudLogger;

public class SudMGP {
    private static final String TAG = "SudMGP";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static String appId;
    private static String appKey;
    private static boolean testEnv;

    public static void initSDK(Context context, String id, String key, boolean isTestEnv, final ISudListenerInitSDK listener) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = id;
        appKey = key;
        testEnv = isTestEnv;
        final boolean ok = !TextUtils.isEmpty(id) && !TextUtils.isEmpty(key);
        if (listener == null) return;
        MAIN.post(() -> {
            if (ok) listener.onSuccess();
            else listener.onFailure(-1, "appId or appKey is empty");
        });
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    /**
     * The language argument is not used in this stub, whereas the SDK uses it to set the game's
     * language.
     */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId,
                                    String language, ISudFSMMG fsmMG) {
        if (activity == null || fsmMG == null) return null;
        return new Game(activity, userId, roomId, code, mgId, fsmMG);
    }

    static final class Game implements ISudFSTAPP {
        final FrameLayout view;
        final ISudFSMMG fsm;
        final String userId;
        final String roomId;
        String code;
        final GameInfo info = new GameInfo();
        GameController controller;
        GameLoader loader;
        boolean destroyed;

        Game(Activity activity, String userId, String roomId, String code, long mgId, ISudFSMMG fsm) {
            this.fsm = fsm;
            this.userId = userId;
            this.roomId = roomId;
            this.code = code;
            info.mgId = mgId;
            view = new FrameLayout(activity);
            view.setId(View.generateViewId());
            MAIN.post(() -> {
                if (destroyed) return;
                fsm.onGetGameViewInfo(new Handle("onGetGameViewInfo"), "{}");
                fsm.onGetGameCfg(new Handle("onGetGameCfg"), "{}");
                startLoader(activity);
            });
        }

        private void startLoader(Activity activity) {
            // the repo's own host of the loader: game container (with its loading view), loader, engine
            controller = new GameController(activity, userId, info.mgId, code);
            view.addView(controller.gameContainer, new FrameLayout.LayoutParams(-1, -1));
            loader = controller.loader;
            final GameLoader.LoaderListener shown = loader.listener;
            loader.listener = new GameLoader.LoaderListener() {
                @Override
                public void onStageStart(LoadStage id) {
                    fsm.onGameLog("stage start " + id);
                }

                @Override
                public void onStageProgress(LoadStage id, long progress, long total) {
                    int pct = total > 0 ? (int) (progress * 100 / total) : 0;
                    fsm.onGameLoadingProgress(0, 0, pct);
                    shown.onStageProgress(id, progress, total);
                }

                @Override
                public void onStageError(LoadStage id, int errCode, Throwable e) {
                    fsm.onGameLoadingProgress(0, errCode, 0);
                    fsm.onGameLog("stage error " + id + " " + errCode + " " + (e == null ? "" : e.getMessage()));
                    shown.onStageError(id, errCode, e);
                }

                @Override
                public void onStatusDetail(String bigLoadingPic, String loadingPic) {
                }

                @Override
                public void onStatus(String content) {
                    fsm.onGameLog(content);
                    shown.onStatus(content);
                }

                @Override
                public void onGameInfo(GameInfo gameInfo) {
                }

                @Override
                public void onPrepared() {
                }

                @Override
                public void onLoadFinished() {
                    if (!destroyed) fsm.onGameStarted();
                }
            };
            controller.load(info);
        }

        @Override
        public View getGameView() {
            return view;
        }

        /**
         * In this stub startMG, pauseMG, playMG and stopMG only report whether the game has been
         * destroyed; the SDK's methods act on the running game.
         */
        @Override
        public boolean startMG() {
            return !destroyed;
        }

        @Override
        public boolean pauseMG() {
            return !destroyed;
        }

        @Override
        public boolean playMG() {
            return !destroyed;
        }

        @Override
        public boolean stopMG() {
            return !destroyed;
        }

        @Override
        public boolean destroyMG() {
            if (destroyed) return false;
            destroyed = true;
            if (controller != null) controller.destroy();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
            fsm.onGameDestroyed();
            return true;
        }

        /**
         * The new code is only stored and is not passed on to the game. The listener always gets
         * success, even after destroyMG.
         */
        @Override
        public void updateCode(String newCode, ISudListenerNotifyStateChange listener) {
            this.code = newCode;
            if (listener != null) MAIN.post(() -> listener.onSuccess("{}"));
        }

        /**
         * The state and its data are only logged and never reach the game, unlike the SDK, which
         * passes the state on to it. The listener gets a fixed success unless the game has been
         * destroyed.
         */
        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            SudLogger.d(TAG, "notifyStateChange " + state + " " + dataJson);
            if (listener == null) return;
            MAIN.post(() -> {
                if (destroyed) listener.onFailure(-1, "game destroyed");
                else listener.onSuccess("{\"ret_code\":0}");
            });
        }
    }

    static final class Handle implements ISudFSMStateHandle {
        private final String what;

        Handle(String what) {
            this.what = what;
        }

        @Override
        public void success(String dataJson) {
            SudLogger.d(TAG, what + " success " + dataJson);
        }

        @Override
        public void failure(String dataJson) {
            SudLogger.d(TAG, what + " failure " + dataJson);
        }
    }
}
