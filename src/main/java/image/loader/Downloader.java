package image.loader;

/**
 * The loader's memory cache as the stats see it: its capacity and current size in bytes.
 */
public interface Downloader {
    int maxSize();

    int size();
}
