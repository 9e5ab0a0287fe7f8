/*
 * Loads a game through three steps in a fixed order: game info, core, then package. Each step runs
 * on the shared executor and reports back to one StageListener, which moves stageIndex forward and
 * calls load on the next step. When the info step finishes, its GameInfo goes to the host's
 * controller, which also gets the dynamic config and an authorization JSON, and gameInfo.engine
 * picks the engine object. After the last step the same listener starts the game: for engine type
 * 1 it builds a GameSession, fills the native runtime's properties, loads the player class from a
 * dex jar and attaches the player's views. It then may add a test logo and rearms the controller's
 * timeout.
 */
package app.game.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dalvik.system.DexClassLoader;

import common.util.DpUtils;

import sdk.runtime.core.env.AppConfig;
import app.game.config.GameConfig;
import app.game.controller.GameController;
import app.game.debug.DebugFlags;
import app.game.engine.alt.AltGameEngine;
import app.game.engine.runtime.NativeGameEngine;
import sdk.runtime.core.app.game.executor.ExecutorProvider;
import minigame.runtime.api.GameSession;
import app.runtime.NativePlayerFactory;
import app.runtime.NativeRuntime;
import app.runtime.ui.GameViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import tech.sud.mgp.R;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.logger.SudLogger;
import tech.sud.runtime.launcherInterface.INativePlayer;

/**
 * One instance holds the step list and the index that stageListener walks. start resets the index
 * to 0, so calling it again reruns the same three step objects from the info step.
 */
public class GameLoader {

    /**
     * Log tag for the loader's own progress and failure messages.
     */
    public static final String tag = "SudMGP " + GameLoader.class.getSimpleName();

    /**
     * Passed to every step, and used to read the launch status string after the last step; when it
     * is null that status text is skipped.
     */
    public final Context context;

    /**
     * Handed unchanged to every step's load call.
     */
    public final int containerId;

    /**
     * Handed unchanged to every step's load call; the engines take their user id from the
     * controller instead.
     */
    public final String userId;

    /**
     * Must also implement GameController.LoaderCallback, because stageListener casts it to reach
     * the controller. Any other GameHost throws ClassCastException as soon as the info step
     * finishes.
     */
    public final GameHost host;

    /**
     * Filled by the constructor in run order (info, core, package), so stageIndex is both the list
     * position and the run position.
     */
    public final List<LoadStep> stages = new ArrayList<>();

    /**
     * Points at the running step; after the last step it equals stages.size(), which is why stop
     * checks it before cancelling.
     */
    public int stageIndex = 0;

    /**
     * Must be set before the first step finishes, because onStageDone calls onStageStart and
     * onStatusDetail on it without a null check, unlike the other callbacks.
     */
    public LoaderListener listener;

    /**
     * Null until the info step reports. If that step yields none it stays null, which skips engine
     * creation, the controller update and the game start.
     */
    public GameInfo gameInfo;

    /**
     * The single listener shared by all three steps. Every finish, status, failure and progress
     * report from a step arrives here.
     */
    public final StageListener stageListener = new StageListener() {
        // Runs when a step finishes. It reads that step's result, advances the index, then either
        // loads the next step or, after the last one, starts the game.
        @Override
        public void onStageDone(LoadStage stage) {

            // listener
            listener.onStageStart(stage);

            // the first stage: mgp info
            if (LoadStage.GetMGInfo == stage) {
                // The cast relies on stageIndex still pointing at the info step (index 0) when
                // GetMGInfo is reported, since the index is advanced only after this block.
                MgInfoStage stage0 = (MgInfoStage) stages.get(stageIndex);
                gameInfo = stage0.gameInfo;

                // listener
                if (gameInfo != null) {
                    // Hands the two loading image fields to the listener as soon as the info is
                    // known, before the other steps run.
                    listener.onStatusDetail(gameInfo.bigLoadingPic, gameInfo.loadingPic);
                }

                // hand the game info to the controller and create the engine for it
                GameController controller = ((GameController.LoaderCallback) host).controller;
                // With no game info the controller keeps its previous gameInfo and gameApp, and
                // the later start check on controller.gameInfo fails.
                if (gameInfo != null) {
                    controller.gameInfo = gameInfo;
                    String dynamicConfig = gameInfo.dynamicConfig;
                    // The dynamic config string is stored unchanged on the controller's
                    // GameConfig, which is the config object passed to whichever engine is created
                    // below.
                    GameConfig config = (GameConfig) controller.gameConfig;
                    SudLogger.d(GameConfig.TAG, "setDynamicConfigJson dynamicConfig = " + dynamicConfig);
                    config.dynamicConfig = dynamicConfig;
                    String authorizationSecret = controller.launchConfig.authorizationSecret;
                    // The JSON is built only for a non-empty secret, e.g. "abc" becomes
                    // {"authorization_secret":"abc"}. Otherwise, or if put throws,
                    // authorizationJson keeps whatever value it had.
                    if (authorizationSecret != null && authorizationSecret.length() > 0) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("authorization_secret", authorizationSecret);
                            config.authorizationJson = object.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Type 1 creates a NativeGameEngine and type 5 an AltGameEngine, both from the
                    // same four controller fields. Any other value leaves controller.gameApp
                    // unchanged.
                    int engine = gameInfo.engine;
                    if (1 == engine) {
                        controller.gameApp = new NativeGameEngine(controller.context, controller.userId,
                                controller.gameContainer, controller.gameConfig);
                    } else if (5 == engine) {
                        controller.gameApp = new AltGameEngine(controller.context, controller.userId,
                                controller.gameContainer, controller.gameConfig);
                    }
                }
            }

            // next stage
            stageIndex++;

            // The index was just advanced, so reaching the list size means the finished step was
            // the last. With three steps, finishing index 2 gives 3.
            if (stageIndex >= stages.size()) {
                // last stage
                SudLogger.d(tag, "loading finish");
                // Status text shown while the engine starts; without a context it is skipped.
                if (context != null) {
                    // loading...
                    onLoadingText(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_launch_game));
                }
                // onLoadFinished fires before the start below, so the listener hears of it whether
                // or not the start then succeeds.
                if (null != listener) {
                    listener.onLoadFinished();
                }

                // start the game through the controller's engine
                GameController controller = ((GameController.LoaderCallback) host).controller;
                // The start needs gameInfo; its gamePath becomes the player's "Entry" value.
                if (gameInfo != null) {
                    String gamePath = gameInfo.gamePath;
                    SudLogger.d(GameController.TAG, "_startGame");
                    // Skipped when the controller was destroyed during loading or never received
                    // the game info.
                    if (!controller.destroyed && controller.gameInfo != null) {
                        ISudFSTAPP app = controller.gameApp;
                        // No engine exists when the type was neither 1 nor 5, so nothing below
                        // runs, including the logo and the timeout.
                        if (app != null) {
                            int engineType = gameInfo.engine;
                            if (1 == engineType) {
                                NativeGameEngine gameEngine = (NativeGameEngine) app;
                                String engineTag = NativeGameEngine.TAG;
                                SudLogger.d(engineTag, "_startGame");
                                // A destroyed engine skips the session, but the logo and timeout
                                // code after this branch still runs.
                                if (!gameEngine.destroyed) {
                                    // The session is stored on the engine's game field, so the
                                    // engine can reach it after this start returns.
                                    GameSession session = gameEngine.game = new GameSession(gameEngine.context);
                                    NativeGameEngine.CustomCommandHandler commandHandler =
                                            new NativeGameEngine.CustomCommandHandler(gameEngine.commandCallback);
                                    // Commands named "custom.CustomCommand" go to a handler that
                                    // wraps the engine's commandCallback.
                                    session.addCommandHandler("custom.CustomCommand", commandHandler);
                                    session.callback = gameEngine.gameCallback;
                                    // The session's root layout fills the engine container (-1 is
                                    // MATCH_PARENT for both sides).
                                    gameEngine.container.addView(session.rootLayout, new FrameLayout.LayoutParams(-1, -1));

                                    // the runtime needs OpenGL ES 2.0 (0x20000)
                                    NativeRuntime checkRuntime = session.runtime;
                                    // reqGlEsVersion keeps the major version in its upper 16 bits,
                                    // so 131072 (0x20000) is 2.0 and a 3.0 device (0x30000)
                                    // passes. A null runtime counts as unsupported.
                                    boolean glEs2Supported = checkRuntime != null
                                            && ((ActivityManager) checkRuntime.activity.getSystemService("activity"))
                                            .getDeviceConfigurationInfo().reqGlEsVersion >= 131072;
                                    // When unsupported, only this error is logged; no "start
                                    // failed" line follows, and the logo and timeout still run.
                                    if (!glEs2Supported) {
                                        SudLogger.e(engineTag, "_startGame This device does not support OpenGL ES 2.0.");
                                    } else {
                                        // The core path gets a trailing slash and is later passed
                                        // on as the runtime.LoadPath property.
                                        session.loadPath = gameInfo.etCorePath + "/";
                                        // These three flags drive the later properties: sysUIVis=0
                                        // and activityLifecycle=0 are set, and jsConsole.noLogcat
                                        // is not.
                                        session.systemUiVisibility = false;
                                        session.activityLifecycle = false;
                                        session.jsLogcat = true;
                                        // FPS display and the JS console follow
                                        // DebugFlags.enabled; packHost is empty in both cases.
                                        if (DebugFlags.enabled) {
                                            session.showFps = true;
                                            session.packHost = "";
                                            session.jsConsole = true;
                                        } else {
                                            session.showFps = false;
                                            session.packHost = "";
                                            session.jsConsole = false;
                                        }
                                        // The database name has no placeholders, so the later
                                        // replace calls leave it as it is.
                                        session.localStorageDb = "local_storage.db";
                                        session.pluginPath = "plugin.zip";
                                        // A per-user, per-game folder; e.g. userId "u1" and mgId
                                        // 42 give "sud/mgp/user/u1/42/data". Locale.US keeps the
                                        // %d digits ASCII.
                                        String dataDir = String.format(Locale.US, "sud/mgp/user/%s/%d/data",
                                                gameEngine.userId, gameInfo.mgId);
                                        String storagePath = new File(gameEngine.context.getFilesDir(), dataDir)
                                                .getAbsolutePath();
                                        String sessionUserId = gameEngine.userId;
                                        String gameId = String.valueOf(gameInfo.mgId);

                                        // Set to true only after the player's views are attached.
                                        // Every other path through this block ends with the "start
                                        // failed" log.
                                        boolean gameStarted = false;
                                        if (session.runtime != null) {
                                            // The started flag makes a second start on the same
                                            // session a logged no-op.
                                            if (session.started) {
                                                Log.e("WXGame", "Game.start called more than once, skipped.");
                                            } else {
                                                session.started = true;
                                                // Goes false only if reading or applying the
                                                // orientation throws. Then the whole runtime setup
                                                // is skipped and the start counts as failed.
                                                boolean orientationRead = true;
                                                try {
                                                    int orientation = session.orientation;
                                                    // Only these four values are applied, and they also
                                                    // set defaultOrientation. Any other value keeps the
                                                    // activity's orientation.
                                                    if (orientation == 6 || orientation == 8 || orientation == 0
                                                            || orientation == 1) {
                                                        session.activity.setRequestedOrientation(orientation);
                                                        session.runtime.setProperty("defaultOrientation", "1");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("WXGame", "read game.json failed");
                                                    orientationRead = false;
                                                }
                                                if (orientationRead) {
                                                    // Joins user and game id, e.g. "u1_42", and is
                                                    // passed as the wx.identification property.
                                                    String identification = sessionUserId + "_" + gameId;
                                                    // The storage path built above is non-empty and
                                                    // absolute, so these two fallbacks only matter if
                                                    // that construction changes.
                                                    if (storagePath == null || storagePath.length() == 0) {
                                                        storagePath = "{{USER_ID}}/{{GAME_ID}}";
                                                    }
                                                    if (!new File(storagePath).isAbsolute()) {
                                                        storagePath = new File(session.activity.getFilesDir(), storagePath)
                                                                .getAbsolutePath();
                                                    }
                                                    // Without placeholders, "{{USER_ID}}/{{GAME_ID}}" is
                                                    // appended and then filled in. E.g.
                                                    // ".../user/u1/42/data" becomes
                                                    // ".../user/u1/42/data/u1/42".
                                                    String cachePath = (!storagePath.contains("{{USER_ID}}")
                                                            && !storagePath.contains("{{GAME_ID}}")
                                                            ? new File(storagePath, "{{USER_ID}}/{{GAME_ID}}").getAbsolutePath()
                                                            : storagePath)
                                                            .replace("{{USER_ID}}", sessionUserId)
                                                            .replace("{{GAME_ID}}", gameId);
                                                    NativeRuntime runtime = session.runtime;
                                                    // The options and properties set from here on are
                                                    // later copied into the player config, so they must
                                                    // be in place before the clone below.
                                                    runtime.options.cachePath = cachePath;
                                                    runtime.options.showFps = session.showFps;
                                                    runtime.setProperty("runtime.mode", "" + session.runtimeMode);
                                                    runtime.setProperty("runtime.LoadPath", session.loadPath);
                                                    // Fixed launch options: scene 1001, query as the
                                                    // string "{}", an empty shareTicket and an empty
                                                    // referrerInfo object. If building the JSON throws,
                                                    // plain "{}" is used.
                                                    String launchOptions;
                                                    try {
                                                        JSONObject object = new JSONObject();
                                                        object.put("scene", 1001L);
                                                        object.put("query", "{}");
                                                        object.put("shareTicket", "");
                                                        object.put("referrerInfo", new JSONObject());
                                                        launchOptions = object.toString();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        launchOptions = "{}";
                                                    }
                                                    // The wx.* properties take packExt and
                                                    // systemLanguage from the session as they are, and
                                                    // the placeholder-free values computed above.
                                                    runtime.setProperty("wx.launchOptions", launchOptions);
                                                    runtime.setProperty("wx.packHost", session.packHost);
                                                    runtime.setProperty("wx.packExt", session.packExt);
                                                    runtime.setProperty("wx.pluginPath", session.pluginPath);
                                                    runtime.setProperty("wx.identification", identification);
                                                    runtime.setProperty("wx.gameId", gameId);
                                                    runtime.setProperty("wx.userId", sessionUserId);
                                                    runtime.setProperty("systemLanguage", session.systemLanguage);
                                                    // Set only when logcat output is off; jsLogcat was
                                                    // set to true above, so it is skipped here.
                                                    if (!session.jsLogcat) {
                                                        runtime.setProperty("jsConsole.noLogcat", "1");
                                                    }
                                                    String localStorageDb = session.localStorageDb;
                                                    // Fills the user and game placeholders in the
                                                    // database name; with "local_storage.db" nothing
                                                    // changes.
                                                    if (localStorageDb != null) {
                                                        runtime.setProperty("localStorageDb", localStorageDb
                                                                .replace("{{USER_ID}}", sessionUserId)
                                                                .replace("{{GAME_ID}}", gameId));
                                                    }
                                                    // The console is not created automatically here; it
                                                    // is attached to the root layout after the player is
                                                    // ready.
                                                    if (session.jsConsole) {
                                                        runtime.setProperty("jsConsole", "1");
                                                        runtime.setProperty("jsConsole.autoCreate", "0");
                                                    }
                                                    if (!session.systemUiVisibility) {
                                                        runtime.setProperty("sysUIVis", "0");
                                                    }
                                                    if (!session.activityLifecycle) {
                                                        runtime.setProperty("activityLifecycle", "0");
                                                    }

                                                    // player configuration
                                                    HashMap<String, String> properties = runtime.properties;
                                                    // A shallow copy, so every property set above
                                                    // reaches the player and the puts below do not
                                                    // change runtime.properties. A null map gives an
                                                    // empty config.
                                                    HashMap<String, String> playerConfig = properties == null
                                                            ? new HashMap<String, String>()
                                                            : (HashMap<String, String>) properties.clone();
                                                    // The game's entry path and a loading timeout of
                                                    // "0"; the keys that follow turn the runtime options
                                                    // into string flags.
                                                    playerConfig.put("Entry", gamePath);
                                                    playerConfig.put("loadingTimeout", "0");
                                                    // FPS keys are added only when showFps is on, i.e.
                                                    // in debug mode here.
                                                    if (runtime.options.showFps) {
                                                        playerConfig.put("fps.show", "true");
                                                        playerConfig.put("fps.logTime", String.valueOf(runtime.options.fpsLogTime));
                                                    }
                                                    playerConfig.put("nativeRender", runtime.options.disableNativeRender ? "NO" : "YES");
                                                    playerConfig.put("nativeGLBatch", "NO");
                                                    playerConfig.put("cachePath", runtime.options.cachePath);
                                                    playerConfig.put("preloadPath", runtime.options.preloadPath);
                                                    playerConfig.put("transparent", "0");
                                                    playerConfig.put("immersiveMode", runtime.options.immersiveMode ? "1" : "0");
                                                    playerConfig.put("useCutout", runtime.options.useCutout ? "1" : "0");
                                                    runtime.activity.getWindow().setSoftInputMode(35);
                                                    Log.e("SudNative", "NativePlayerFactory precreate");

                                                    // create the native player from the runtime dex
                                                    Context playerContext = runtime.activity;
                                                    // With no libraryPath, the dex jar comes from the
                                                    // app files folder and native libraries from the
                                                    // app's own native library folder. Otherwise both
                                                    // come from libraryPath.
                                                    String dexDir = runtime.libraryPath;
                                                    INativePlayer player = null;
                                                    // Locking on NativePlayerFactory.class serializes
                                                    // the load. The class is cached in the static
                                                    // playerClass, so later starts skip the dex load and
                                                    // only create a new instance.
                                                    synchronized (NativePlayerFactory.class) {
                                                        String nativeLibraryDir;
                                                        if (dexDir == null) {
                                                            dexDir = playerContext.getFilesDir().getAbsolutePath();
                                                            nativeLibraryDir = playerContext.getApplicationInfo().nativeLibraryDir;
                                                        } else {
                                                            nativeLibraryDir = dexDir;
                                                        }
                                                        boolean classReady = true;
                                                        if (NativePlayerFactory.playerClass == null) {
                                                            try {
                                                                // Reads sud-dex.jar from dexDir with the activity's
                                                                // class loader as parent, so INativePlayer resolves
                                                                // to the same interface and the instanceof check
                                                                // below can pass.
                                                                DexClassLoader loader = new DexClassLoader(dexDir + "/sud-dex.jar",
                                                                        dexDir, nativeLibraryDir,
                                                                        playerContext.getClass().getClassLoader());
                                                                try {
                                                                    NativePlayerFactory.playerClass =
                                                                            loader.loadClass("tech.sud.runtime.launcherInterface.NativePlayer");
                                                                } catch (Exception e) {
                                                                    // On failure playerClass stays null, so the next
                                                                    // start tries to load the jar again.
                                                                    NativePlayerFactory.playerClass = null;
                                                                    Log.e("NativePlayerFactory", "need dex format jar");
                                                                    e.printStackTrace();
                                                                    classReady = false;
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                classReady = false;
                                                            }
                                                        }
                                                        if (classReady) {
                                                            Class<?> playerClass = NativePlayerFactory.playerClass;
                                                            if (playerClass != null) {
                                                                Object instance;
                                                                try {
                                                                    // Needs an accessible no-argument constructor; any
                                                                    // exception leaves the player null.
                                                                    instance = playerClass.newInstance();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    instance = null;
                                                                }
                                                                // An object of another type is ignored and player
                                                                // stays null.
                                                                if (instance instanceof INativePlayer) {
                                                                    player = (INativePlayer) instance;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Stored even when null, replacing any earlier
                                                    // player on this runtime.
                                                    runtime.player = player;

                                                    boolean playerReady;
                                                    // A null player makes playerReady false, which ends
                                                    // in the "start failed" log.
                                                    if (player == null) {
                                                        Log.w("SudNative", "Unable to create player object.");
                                                        playerReady = false;
                                                    } else {
                                                        // The player receives the full config built above.
                                                        player.initAndSetCurrent(runtime.activity, playerConfig);
                                                        String[] runtimeVersions = runtime.player.getRuntimeVersions();
                                                        // the jar and the native library must be the same version
                                                        if (runtimeVersions.length >= 2
                                                                && runtimeVersions[0].equals(runtimeVersions[1])) {
                                                            // Interfaces registered before the player existed
                                                            // are handed over now, then cleared so they are not
                                                            // registered twice.
                                                            for (Map.Entry<String, INativePlayer.INativeInterface> entry
                                                                    : runtime.pendingInterfaces.entrySet()) {
                                                                runtime.player.setRuntimeInterface(entry.getKey(), entry.getValue());
                                                            }
                                                            runtime.pendingInterfaces.clear();
                                                            runtime.playerReady = true;
                                                            playerReady = true;
                                                        } else {
                                                            Log.w("SudNative", "Versions of jar and so are different.");
                                                            playerReady = false;
                                                        }
                                                    }

                                                    // Adds the player frame, then extraLayout, then
                                                    // overlayView. Later children draw on top, so the
                                                    // overlay ends up above the game.
                                                    if (playerReady) {
                                                        INativePlayer currentPlayer = session.runtime.player;
                                                        session.rootLayout.addView(currentPlayer == null ? null
                                                                        : (FrameLayout) currentPlayer.getFrameLayout(), -1,
                                                                new FrameLayout.LayoutParams(-1, -1));
                                                        // An existing extra layout is reused rather than
                                                        // replaced.
                                                        if (session.extraLayout == null) {
                                                            session.extraLayout = new FrameLayout(session.activity);
                                                        }
                                                        session.rootLayout.addView(session.extraLayout, new FrameLayout.LayoutParams(-1, -1));
                                                        session.rootLayout.addView(session.overlayView, new FrameLayout.LayoutParams(-1, -1));
                                                        // The view helper is created once per session and
                                                        // kept afterwards.
                                                        if (session.viewHelper == null) {
                                                            session.viewHelper = new GameViewHelper(session.activity, session);
                                                        }
                                                        // The JS console is attached to the root layout only
                                                        // when jsConsole is on.
                                                        if (session.jsConsole) {
                                                            INativePlayer consolePlayer = session.runtime.player;
                                                            if (consolePlayer != null) {
                                                                consolePlayer.initJsConsole(session.rootLayout);
                                                            }
                                                        }
                                                        gameStarted = true;
                                                    }
                                                }
                                            }
                                        }
                                        // Reached for a duplicate start, an orientation error or a
                                        // player that is not ready.
                                        if (!gameStarted) {
                                            SudLogger.e(NativeGameEngine.TAG, "_game->start failed.");
                                        }
                                    }
                                }
                            } else {
                                // Any type other than 1 and 5 returns here, before the logo and
                                // timeout.
                                if (5 != engineType) {
                                    return;
                                }
                                // For type 5 only the log is written here, before the shared logo
                                // and timeout steps.
                                SudLogger.d(AltGameEngine.TAG, "_startGame");
                            }

                            // test environment logo
                            if (AppConfig.env == 2) {
                                View logoView = LayoutInflater.from(controller.context)
                                        .inflate(R.layout.fsm_mgp_game_running_sud_test_logo, null);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388693);
                                params.setMargins(0, 0, DpUtils.dpToPx(controller.context, 10),
                                        DpUtils.dpToPx(controller.context, 10));
                                logoView.setLayoutParams(params);
                                TextView testLabel = (TextView) logoView.findViewById(R.id.fsm_mgp_game_running_only_test);
                                String language = AppConfig.language;
                                // "zh-CN" gets one text, any other language starting with "zh"
                                // gets the other, and every other or null language gets "Only
                                // Test".
                                testLabel.setText(language != null && language.startsWith("zh")
                                        ? AppConfig.language.equals("zh-CN") ? "\u4ec5\u4f9b\u6d4b\u8bd5"
                                        : "\u50c5\u4f9b\u6e2c\u8a66" : "Only Test");
                                // Added after the session's views, so it draws above the game.
                                controller.gameContainer.addView(logoView);
                            }
                            // Keeps the loading view above the game and the logo.
                            controller.loadingView.bringToFront();
                            // Removing first keeps a single pending timeout, which fires 10000 ms
                            // later unless something removes it.
                            controller.handler.removeCallbacks(controller.timeoutRunnable);
                            controller.handler.postDelayed(controller.timeoutRunnable, 10000L);
                        }
                    }
                }
            } else {
                // Loads the next step with the current gameInfo, which is null if the info step
                // gave none.
                LoadStep stage1 = stages.get(stageIndex);
                stage1.load(gameInfo, containerId, userId);
            }
        }

        @Override
        public void onLoadingText(String text) {
            if (null != listener) {
                listener.onStatus(text);
            }
        }

        @Override
        public void onLoadFailed(LoadStage stage, int code, String message) {
            SudLogger.d(tag, "loading failed=" + message);
            if (null != listener) {
                listener.onStageError(stage, code, new Throwable(message));
            }
        }

        @Override
        public void onStageProgress(LoadStage stage, long progress, long total) {
            if (null != listener) {
                listener.onStageProgress(stage, progress, total);
            }
        }
    };

    /**
     * Only builds the steps: each gets the context, the executor from ExecutorProvider and
     * stageListener, and nothing runs until start.
     */
    public GameLoader(Context context, int containerId, String userId, GameHost host) {
        this.context = context;
        this.containerId = containerId;
        this.userId = userId;
        this.host = host;

        // get game info
        MgInfoStage stage0 = new MgInfoStage(context, ExecutorProvider.getExecutor(), stageListener);
        stages.add(stage0);

        // core loader
        CoreLoader stage1 = new CoreLoader(context, ExecutorProvider.getExecutor(), stageListener);
        stages.add(stage1);

        // package loader
        PackageLoader stage2 = new PackageLoader(context, ExecutorProvider.getExecutor(), stageListener);
        stages.add(stage2);
    }

    /** Set by stop(); stages and package loaders stop reporting once it is set. */
    public boolean stopped;

    /** Runs the stages from the first one, with the game info the host got for the game. */
    public void start(GameInfo info) {
        // Clears the stop flag and rewinds to the info step, which receives the host's info; the
        // gameInfo field is set only once that step reports.
        stopped = false;
        stageIndex = 0;
        stages.get(0).load(info, containerId, userId);
    }

    /** Cancels the running stage; nothing is reported after this. */
    public void stop() {
        // After the last step the index equals the list size, so there is no step to cancel and
        // only the flag is set.
        stopped = true;
        if (stageIndex < stages.size()) {
            stages.get(stageIndex).cancel();
        }
    }

    /**
     * Marker type; the real requirement is the GameController.LoaderCallback cast in
     * stageListener.
     */
    public interface GameHost {

    }

    /**
     * Install callback a package loader gets from the loader: it brackets the install with
     * onPrepareStart / onPrepareEnd and gives access to the loader (its stop flag and listener).
     */
    public interface GameLoaderCallback extends game.sdk.internal.launch.runtime.engine.pkg.PackageLoader.PrepareCallback {
        void onPrepareStart();

        void onPrepareEnd();

        GameLoader getLoader();
    }

    /**
     * Here onStageStart is called for each finished step, onStatusDetail after the info step, and
     * onLoadFinished after the last step.
     */
    public interface LoaderListener {
        void onStageStart(LoadStage id);

        void onStageProgress(LoadStage id, long progress, long total);

        void onStageError(LoadStage id, int code, Throwable e);

        void onStatusDetail(String bigLoadingPic, String loadingPic);

        void onStatus(String content);

        void onGameInfo(GameInfo gameInfo);

        void onPrepared();

        void onLoadFinished();
    }
}
