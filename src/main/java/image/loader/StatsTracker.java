/*
 * Collects image-loader statistics on its own background HandlerThread. StatsHandler receives
 * messages and updates the tracker's counters, totals and running averages, and snapshot copies
 * them, plus the downloader's current and maximum size, into a CacheStats. handleMessage is
 * synchronized on the handler and snapshot locks the same object, so a snapshot never sees an
 * update applied halfway.
 */
package image.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * 监听缓存命中信息
 * */

public class StatsTracker {

  public final HandlerThread statsThread;
  public final Handler statsHandler;
  public final Downloader downloader;

  /**
   * These fields are written on the stats thread; other threads should read them through snapshot,
   * which takes the same lock.
   */
  public long cacheHits;
  public long cacheMisses;
  public long totalDownloadTime;
  public long totalSize;
  public long totalTime;
  public long averageDownloadTime;
  public long averageSize;
  public long averageTime;
  public int downloadCount;
  public int sizeCount;
  public int timeCount;

  public StatsTracker(Downloader downloader) {
    this.downloader = downloader;
    // The thread is started here at background priority and its looper drives every stats update.
    statsThread = new HandlerThread("SudPicasso-Stats", Process.THREAD_PRIORITY_BACKGROUND);
    statsThread.start();
    ImageUtils.prepareLooper(statsThread.getLooper());
    statsHandler = new StatsHandler(statsThread.getLooper(), this);
  }

  /**Stats的快照封装为CacheStats*/
  public CacheStats snapshot() {
    synchronized (statsHandler) {
      return new CacheStats(downloader.maxSize(), downloader.size(), cacheHits, cacheMisses,
          totalDownloadTime, totalSize, totalTime, averageDownloadTime, averageSize, averageTime,
          downloadCount, sizeCount, timeCount, System.currentTimeMillis());
    }
  }


  public static class StatsHandler extends Handler {

    public final StatsTracker tracker;

    public StatsHandler(Looper looper, StatsTracker tracker) {
      super(looper);
      this.tracker = tracker;
    }

    //多线程环境中 主线程和线程之间发消息 更新数据，保证数据的操作串行化。
    @Override public synchronized void handleMessage(final Message msg) {
      // Codes: 0 counts a hit, 1 a miss, 4 adds a Long download time from obj, 2 adds a size from
      // arg1, 3 adds a time from arg1. Averages use integer division after the count goes up, so
      // the divisor is never zero: totals of 250 over 2 give 125, and 251 over 2 also gives 125.
      switch (msg.what) {
        case 0:
          tracker.cacheHits++;
          break;
        case 1:
          tracker.cacheMisses++;
          break;
        case 4:
          tracker.totalDownloadTime += (Long) msg.obj;
          tracker.downloadCount++;
          tracker.averageDownloadTime = tracker.totalDownloadTime / tracker.downloadCount;
          break;
        case 2:
          tracker.totalSize += msg.arg1;
          tracker.sizeCount++;
          tracker.averageSize = tracker.totalSize / tracker.sizeCount;
          break;
        case 3:
          tracker.totalTime += msg.arg1;
          tracker.timeCount++;
          tracker.averageTime = tracker.totalTime / tracker.timeCount;
          break;
        default:
          // For an unknown code the AssertionError is thrown inside a runnable posted to
          // ImageLoader.HANDLER, so it is raised on that handler's thread, not on the stats
          // thread.
          ImageLoader.HANDLER.post(new Runnable() {
            @Override public void run() {
              throw new AssertionError("Unhandled stats message." + msg.what);
            }
          });
      }
    }
  }
}
