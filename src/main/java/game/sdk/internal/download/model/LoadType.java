package game.sdk.internal.download.model;

/**
 * What a download fetches: the game runtime core or a game package.
 */
public enum LoadType {
    LoadMGPackageCore,
    LoadMGPackageGamePackage
}
