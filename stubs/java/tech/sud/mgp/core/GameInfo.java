// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core.GameInfo): a game as the loader stages fill it in
// (GetMGInfo fills urls/version/engine, LoadCore the core path, LoadPackage the game path).
package tech.sud.mgp.core;

public class GameInfo {
    public long mgId;
    public String name;
    public int engine;
    public String version;
    public String hash;
    public String eUrl;
    public boolean isInstalled;
    public String gamePath;
    public String etCorePath;
    public String dynamicConfig;
    public String loadingPic;
    public String bigLoadingPic;
}
