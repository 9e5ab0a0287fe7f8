/*
 * Holds one immutable snapshot of cache and download figures, all passed through the constructor;
 * nothing is computed here, so the averages, counts and timestamp are whatever the caller derived.
 */
package image.loader;

/**
 * Snapshot of the loader's cache and download statistics.
 */
public class CacheStats {
    public final int maxSize;
    public final int size;
    public final long cacheHits;
    public final long cacheMisses;
    public final long totalDownloadTime;
    public final long totalSize;
    public final long totalTime;
    public final long averageDownloadTime;
    public final long averageSize;
    public final long averageTime;
    public final int downloadCount;
    public final int sizeCount;
    public final int timeCount;
    public final long timeStamp;

    /**
     * Parameters are assigned in declaration order; most are positional longs or ints, so two
     * swapped arguments still compile and land in the wrong fields.
     */
    public CacheStats(int maxSize, int size, long cacheHits, long cacheMisses, long totalDownloadTime,
                      long totalSize, long totalTime, long averageDownloadTime, long averageSize,
                      long averageTime, int downloadCount, int sizeCount, int timeCount, long timeStamp) {
        this.maxSize = maxSize;
        this.size = size;
        this.cacheHits = cacheHits;
        this.cacheMisses = cacheMisses;
        this.totalDownloadTime = totalDownloadTime;
        this.totalSize = totalSize;
        this.totalTime = totalTime;
        this.averageDownloadTime = averageDownloadTime;
        this.averageSize = averageSize;
        this.averageTime = averageTime;
        this.downloadCount = downloadCount;
        this.sizeCount = sizeCount;
        this.timeCount = timeCount;
        this.timeStamp = timeStamp;
    }
}
