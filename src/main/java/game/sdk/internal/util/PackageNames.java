package game.sdk.internal.util;

/**
 * File names of downloaded game packages.
 */
public final class PackageNames {

    private PackageNames() {
    }

    /** Base name (without extension) of the package file of a game, e.g. "mg_42". */
    public static String fileBaseName(long gameId) {
        return "mg_" + gameId;
    }
}
