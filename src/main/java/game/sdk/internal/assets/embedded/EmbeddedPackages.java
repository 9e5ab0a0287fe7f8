package game.sdk.internal.assets.embedded;

/**
 * Game packages shipped inside the app. This app ships none, so no game has an embedded path.
 */
public final class EmbeddedPackages {

    private EmbeddedPackages() {
    }

    /** Path of the embedded package of the game, or null when the app ships none for it. */
    public static String getEmbeddedMGPkgPath(long packageId) {
        return null;
    }
}
