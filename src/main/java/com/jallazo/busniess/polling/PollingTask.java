/*
 * Fetches a configuration over HTTP on a repeating schedule, and also on demand. A
 * `java.util.Timer` runs `fetchConfig()` every `intervalSeconds`, after waiting `initialDelay`.
 * `refreshIfDue()` and `forceRefresh()` start the same fetch outside the schedule. Each fetch
 * registers a callback in `pendingCallbacks` and sends `buildRequest()` through `HttpClient`. The
 * response is handed to `ThreadUtils2.runAsync`, where the subclass `onResponse` and then
 * `onParsed` run and `lastUpdateTime` is stamped. The constructor reads the saved interval from
 * `WocPrefs` under `getSettingKey()`. That happens before subclass fields are initialised, so the
 * key must not depend on them.
 */
package com.jallazo.busniess.polling;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.lib.common.utils.ThreadUtils2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PollingTask {
    /**
     * Interval in seconds. The default of 300 is replaced by the stored value at construction, and
     * `setInterval` never lowers it below 300.
     */
    protected long intervalSeconds = 300;
    /**
     * Counts consecutive failures for the retry rule in `onFailure`. It is reset to 0 by each
     * timer tick, by `refreshIfDue`, by `forceRefresh` and by any non-empty response that parses
     * without throwing.
     */
    protected int failCount;
    protected long lastRequestTime;
    /**
     * Starts at construction time, so `refreshIfDue` does nothing until one full interval has
     * passed. With 300 s, that is 300,000 ms after the task is built.
     */
    protected long lastUpdateTime = System.currentTimeMillis();
    /**
     * Bound to the main Looper (the task may be built on a start-up thread that has none);
     * retries from scheduleRetry() run on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside the synchronized `start()`, so a second call cannot schedule a
     * second task.
     */
    protected boolean started;
    /**
     * One `Timer` (and its thread) is kept for the life of the object and reused by every
     * `restart()`.
     */
    protected Timer timer;
    protected TimerTask task;
    /**
     * Delay before the first tick, in seconds. It is 0 for the first `start()`. `setInterval` sets
     * it to the new interval, so after a restart the timer waits one full period before fetching.
     */
    protected long initialDelay = 0L;
    /**
     * Copy-on-write list, so the timer thread, the main-thread handler and response callbacks can
     * add, scan and remove entries without a lock.
     */
    private CopyOnWriteArrayList<HttpCallback> pendingCallbacks = new CopyOnWriteArrayList<>();

    protected PollingTask() {
        // Calls the overridable `getSettingKey()` and `onStart()` while the subclass is still
        // being constructed.
        loadInterval();
    }

    private void loadInterval() {
        // Overwrites the 300 s default with the persisted value, passing the current value in as
        // the fallback.
        intervalSeconds = WocPrefs.getLong2(getSettingKey(), intervalSeconds);
        onStart();
    }

    protected void onStart() {
    }

    protected abstract String getSettingKey();

    protected abstract HttpRequest buildRequest();

    protected abstract void onResponse(String result);

    protected void onParsed(String response) {
    }

    /**
     * Idempotent: only the first call schedules the timer. Later calls return at once.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        scheduleTimer();
    }

    public void refreshIfDue() {
        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        // Converts seconds to milliseconds. With `intervalSeconds` = 300, a fetch starts once
        // 300,000 ms have passed since the last update.
        if (elapsed >= intervalSeconds * 1000) {
            // Stamped before fetching, so calls that arrive while the request is in flight do not
            // start duplicate fetches.
            lastUpdateTime = System.currentTimeMillis();
            failCount = 0;
            fetchConfig();
        }
    }

    public void setInterval(long seconds) {
        // Values below 300 or equal to the current interval are ignored. For example, 120 leaves
        // the schedule untouched, while 600 is saved and the timer restarts to fire after 600 s
        // and then every 600 s.
        if (seconds >= 300 && seconds != intervalSeconds) {
            intervalSeconds = seconds;
            initialDelay = seconds;
            WocPrefs.putLong2(getSettingKey(), seconds);
            restart();
        }
    }

    private void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // A scheduled tick starts a fresh retry budget, whatever earlier fetches did.
                failCount = 0;
                fetchConfig();
            }
        };
        // Both the delay and the period are given in seconds and converted to milliseconds for
        // `Timer.schedule`.
        timer.schedule(task, initialDelay * 1000, 1000L * intervalSeconds);
    }

    private void cancelTimer() {
        // Cancels only the current `TimerTask`. The `Timer` thread stays alive for the next
        // `scheduleTimer()`.
        if (task != null) {
            task.cancel();
        }
    }

    private void fetchConfig() {
        // Marks when this fetch began. It is separate from `lastUpdateTime`, which moves only when
        // a result or failure is handled.
        lastRequestTime = System.currentTimeMillis();
        enqueue(new HttpCallback() {
            @Override
            public void onResponse(final String response) {
                // Parsing and storing the response run on a background thread, not on the thread
                // that delivered the HTTP result.
                ThreadUtils2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty response skips the subclass parser and leaves `failCount`
                            // as it was. `onParsed` still runs and `lastUpdateTime` still
                            // advances.
                            if (!TextUtils.isEmpty(response)) {
                                PollingTask.this.onResponse(response);
                                failCount = 0;
                            }
                            onParsed(response);
                            lastUpdateTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            // Only an exception thrown by `onResponse` or `onParsed` reaches the
                            // retry path. An empty response does not.
                            onFailure();
                        }
                    }
                });
            }

            // Retries at most three times in a row, 30 seconds apart.
            private void onFailure() {
                // Retries are not reset between attempts, because a retry calls `fetchConfig()`
                // directly. Counts 0, 1 and 2 each schedule a retry. On the fourth failure in a
                // row, `failCount` is 3 and no retry is posted until something resets it.
                if (failCount < 3) {
                    scheduleRetry();
                }
                failCount++;
                // Failures also move the update time forward, so `refreshIfDue` waits a full
                // interval after a failed attempt as well.
                lastUpdateTime = System.currentTimeMillis();
            }
        });
    }

    private void scheduleRetry() {
        // Retries run on the main-thread handler 30 s later, outside the `Timer`.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        }, 30 * 1000L);
    }

    /**
     * Synchronized with `start()` so cancelling and rescheduling cannot interleave with a first
     * start.
     */
    private synchronized void restart() {
        cancelTimer();
        scheduleTimer();
    }

    protected void forceRefresh() {
        lastUpdateTime = System.currentTimeMillis();
        failCount = 0;
        // Emptying the list makes every in-flight request's result be dropped by `enqueue`. Only
        // the fetch started on the next line can deliver.
        pendingCallbacks.clear();
        fetchConfig();
    }

    // Delivers the result only if the callback is still pending; forceRefresh() drops older ones.
    private void enqueue(final HttpCallback callback) {
        // The callback is registered before dispatch, so a response that arrives quickly still
        // finds it in the list.
        pendingCallbacks.add(callback);
        HttpClient.dispatch(buildRequest(), new HttpCallback() {
            @Override
            public void onResponse(String result) {
                if (pendingCallbacks.contains(callback)) {
                    // Removed before delivery, so each callback receives at most one result.
                    pendingCallbacks.remove(callback);
                    callback.onResponse(result);
                }
            }
        });
    }
}
