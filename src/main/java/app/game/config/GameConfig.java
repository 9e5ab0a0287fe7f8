package app.game.config;

/**
 * Per-game configuration handed to the engine: the dynamic config JSON from the game info and the
 * authorization JSON built from the launch secret.
 */
public class GameConfig {

    public static final String TAG = "SudMGP GameConfig";

    public String dynamicConfig;
    public String authorizationJson;
}
