/*
 * Keeps one tracker per page name and batches that page's exposure events. logShow records when an
 * item came on screen and queues it. The queue goes out in one request when scrolling stops (state
 * 0), or on a show while already stopped. logHide drops a queued show and sends the time on
 * screen; clicks go out alone at once, and server responses are ignored.
 */
package com.jallazo.busniess.screenlog;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exposure log of one list (page). Items report when they come on screen (logShow), leave it
 * (logHide) and are tapped (logClick). Shows are sent once the list stops scrolling
 * (checkExposure), hides with the time on screen, clicks at once, all to SCREEN_LOG_URL.
 */
public class ScreenLogTracker {
    /**
     * Trackers live as long as the process; a null page shares the "" entry.
     */
    private static final Map<String, ScreenLogTracker> TRACKERS = new HashMap<>();

    private final String page;
    /**
     * Last state passed to onScrollStateChanged. 0 counts as stopped and is also the start value,
     * so shows are sent at once until scrolling is reported.
     */
    private int scrollState;
    /** Items on screen, with the time each came in. */
    private final LinkedHashMap<String, Long> showTimes = new LinkedHashMap<>();
    /**
     * Shows not yet sent, keyed like showTimes and kept in arrival order.
     */
    private final LinkedHashMap<String, LogBaseEntity> pendingShows = new LinkedHashMap<>();

    private ScreenLogTracker(String page) {
        this.page = page;
    }

    public static synchronized ScreenLogTracker get(String page) {
        String key = page == null ? "" : page;
        ScreenLogTracker tracker = TRACKERS.get(key);
        if (tracker == null) {
            tracker = new ScreenLogTracker(key);
            TRACKERS.put(key, tracker);
        }
        return tracker;
    }

    public void logShow(LogBaseEntity entity) {
        if (entity == null) {
            return;
        }
        String key = key(entity);
        // A second show of an item already on screen keeps the first time and queues nothing.
        if (!showTimes.containsKey(key)) {
            showTimes.put(key, System.currentTimeMillis());
            pendingShows.put(key, entity);
        }
        if (scrollState == 0) {
            checkExposure();
        }
    }

    public void logHide(LogBaseEntity entity) {
        if (entity == null) {
            return;
        }
        String key = key(entity);
        // An item that comes and goes during a scroll is never sent as a show, only as a hide with
        // its duration: shown at 1,000 ms and hidden at 4,500 ms, it reports 3,500.
        pendingShows.remove(key);
        Long start = showTimes.remove(key);
        // A hide without a matching show sends nothing.
        if (start != null) {
            send(entity, "hide", System.currentTimeMillis() - start);
        }
    }

    public void logClick(LogBaseEntity entity) {
        if (entity != null) {
            send(entity, "click", 0);
        }
    }

    public void onScrollStateChanged(int newState) {
        scrollState = newState;
        if (newState == 0) {
            checkExposure();
        }
    }

    /**
     * Sends the shows gathered since the last check, in one request.
     */
    public void checkExposure() {
        if (pendingShows.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (LogBaseEntity entity : pendingShows.values()) {
            array.put(entity.toJson("show", 0));
        }
        // Cleared before posting, so later shows start a new batch.
        pendingShows.clear();
        post(array);
    }

    private void send(LogBaseEntity entity, String action, long duration) {
        JSONArray array = new JSONArray();
        array.put(entity.toJson(action, duration));
        post(array);
    }

    private void post(JSONArray logs) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("logs", logs.toString());
        HttpClient.post(ApiUrls.SCREEN_LOG_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Items match on id, accid and batch index. Null parts become the text "null", so items with
     * the same three values count as one.
     */
    private static String key(LogBaseEntity entity) {
        return entity.getId() + "|" + entity.getAccid() + "|" + entity.getBatchidx();
    }
}
