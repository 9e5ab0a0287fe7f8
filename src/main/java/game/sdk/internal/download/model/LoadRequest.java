package game.sdk.internal.download.model;

import engine.pkg.PackageRecord;

/**
 * One package or core download: which engine and game, from which url, which version and hash;
 * record is the package record the loader keeps for it.
 */
public class LoadRequest {
    public int engine;
    public LoadType loadType;
    public long gameId;
    public long packageId;
    public String url;
    public String version;
    public String hash;
    public PackageRecord record;
}
