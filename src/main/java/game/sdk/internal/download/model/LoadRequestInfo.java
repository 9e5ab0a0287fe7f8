package game.sdk.internal.download.model;

/**
 * What CoreEngine.isInstalled checks: the file rootDir/fileName exists with fileSize bytes (when
 * known) and the recorded version is the wanted one (when one is wanted).
 */
public class LoadRequestInfo {
    public LoadType loadType;
    public String version;
    public String recordVersion;
    public String rootDir;
    public String fileName;
    public long fileSize;
}
