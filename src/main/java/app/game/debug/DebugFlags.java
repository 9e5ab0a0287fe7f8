package app.game.debug;

/**
 * Debug switches of the mini-game runtime: when enabled the FPS counter and the JS console are
 * shown. Off unless a debug build turns it on.
 */
public final class DebugFlags {

    public static volatile boolean enabled;

    private DebugFlags() {
    }
}
