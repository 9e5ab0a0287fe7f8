package engine.pkg;

/**
 * A game package kept on disk: its id, version, file name under the package dir, size and
 * when it was last used (oldest records are dropped first).
 */
public class PackageRecord {
    public long id;
    public String version;
    public String fileName;
    public long size;
    public long lastUsed;
}
