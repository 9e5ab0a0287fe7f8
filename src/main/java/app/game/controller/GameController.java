package app.game.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.game.config.GameConfig;
import app.game.loader.GameLoader;
import app.game.loader.LoadStage;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.ISudFSTAPP;

/**
 * One mini-game being loaded and run: the container the game is drawn into (with a loading view
 * on top), the GameLoader running its stages, and the engine (gameApp) GameLoader creates from the
 * game info. The loading view shows the stage texts; it hides 10 s after the game started, or at
 * once on an error (showing the error text).
 */
public class GameController {

    public static final String TAG = "SudMGP GameController";

    /** What the game was launched with; the secret becomes the game config's authorization JSON. */
    public static class LaunchConfig {
        public long mgId;
        public String code;
        public String authorizationSecret;
    }

    /** The loader's host: gives GameLoader access to this controller. */
    public static class LoaderCallback implements GameLoader.GameHost {
        public final GameController controller;

        public LoaderCallback(GameController controller) {
            this.controller = controller;
        }
    }

    public final Context context;
    public final String userId;
    public final FrameLayout gameContainer;
    public final View loadingView;
    public final LaunchConfig launchConfig = new LaunchConfig();
    public final GameConfig gameConfig = new GameConfig();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final GameLoader loader;
    public GameInfo gameInfo;
    public ISudFSTAPP gameApp;
    public boolean destroyed;
    private final TextView statusText;

    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.GONE);
        }
    };

    public GameController(Context context, String userId, long mgId, String code) {
        this.context = context;
        this.userId = userId;
        launchConfig.mgId = mgId;
        launchConfig.code = code;

        gameContainer = new FrameLayout(context);
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        loading.addView(statusText);
        loadingView = loading;
        gameContainer.addView(loadingView, new FrameLayout.LayoutParams(-1, -1));

        loader = new GameLoader(context, View.NO_ID, userId, new LoaderCallback(this));
        loader.listener = new GameLoader.LoaderListener() {
            @Override
            public void onStageStart(LoadStage id) {
            }

            @Override
            public void onStageProgress(LoadStage id, long progress, long total) {
                if (total > 0) {
                    setStatus(id + " " + (progress * 100 / total) + "%");
                }
            }

            @Override
            public void onStageError(LoadStage id, int code, Throwable e) {
                setStatus(id + " " + code + " " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onStatusDetail(String bigLoadingPic, String loadingPic) {
            }

            @Override
            public void onStatus(String content) {
                setStatus(content);
            }

            @Override
            public void onGameInfo(GameInfo info) {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onLoadFinished() {
            }
        };
    }

    /** Starts loading the game described by the info (core, package, then the engine). */
    public void load(GameInfo info) {
        if (destroyed) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loader.start(info);
    }

    public void destroy() {
        destroyed = true;
        loader.stop();
        handler.removeCallbacks(timeoutRunnable);
        if (gameApp != null) {
            gameApp.destroyMG();
        }
    }

    private void setStatus(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(text);
            }
        });
    }
}
