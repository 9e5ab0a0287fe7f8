/*
 * Every public method is a thin name over two posting paths. send builds action, eventId and an
 * optional extra, and trackActivityLog builds the activity-log fields; both end in post, which
 * stamps the time and hands the map to HttpClient with no callback. The names only choose the
 * action string (click, show, event, close, commit, confirm, cancel or send) and nothing else
 * changes between them. No state is kept between calls.
 */
package com.jallazo.business.track;

import android.util.Log;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * UI event tracking (clicks, exposures, closes...). Every call is fire-and-forget: it posts
 * action, eventId, extra and a timestamp to the stat endpoint and ignores the answer.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static void trackClick(String eventId) {
        send("click", eventId, null);
    }

    /**
     * Each two-argument variant differs from its one-argument twin only in sending the extra
     * field.
     */
    public static void trackClick(String eventId, String extra) {
        send("click", eventId, extra);
    }

    /**
     * trackShow, reportShow, trackExposure, trackExpose, expose, trackView, trackPageView,
     * reportExposure and reportBannerShow all send action "show".
     */
    public static void trackShow(String eventId) {
        send("show", eventId, null);
    }

    public static void trackShow(String eventId, String extra) {
        send("show", eventId, extra);
    }

    public static void reportClick(String eventId) {
        send("click", eventId, null);
    }

    public static void reportClick(String eventId, String extra) {
        send("click", eventId, extra);
    }

    public static void reportShow(String eventId) {
        send("show", eventId, null);
    }

    public static void reportShow(String eventId, String extra) {
        send("show", eventId, extra);
    }

    /**
     * track, trackEvent, onEvent, reportEvent, onEventWithTag and reportAction all send action
     * "event".
     */
    public static void track(String eventId) {
        send("event", eventId, null);
    }

    public static void track(String eventId, String extra) {
        send("event", eventId, extra);
    }

    public static void trackEvent(String eventId) {
        send("event", eventId, null);
    }

    public static void trackEvent(String eventId, String extra) {
        send("event", eventId, extra);
    }

    public static void onEvent(String eventId) {
        send("event", eventId, null);
    }

    public static void onEvent(String eventId, String extra) {
        send("event", eventId, extra);
    }

    public static void trackExposure(String eventId) {
        send("show", eventId, null);
    }

    public static void trackExposure(String eventId, String extra) {
        send("show", eventId, extra);
    }

    /**
     * trackClose, trackDismiss, reportDismiss and reportClose all send action "close".
     */
    public static void trackClose(String eventId) {
        send("close", eventId, null);
    }

    public static void trackClose(String eventId, String extra) {
        send("close", eventId, extra);
    }

    public static void trackExpose(String eventId) {
        send("show", eventId, null);
    }

    public static void trackExpose(String eventId, String extra) {
        send("show", eventId, extra);
    }

    public static void trackClickEvent(String eventId) {
        send("click", eventId, null);
    }

    public static void trackDismiss(String eventId) {
        send("close", eventId, null);
    }

    public static void click(String eventId) {
        send("click", eventId, null);
    }

    public static void click(String eventId, String extra) {
        send("click", eventId, extra);
    }

    public static void expose(String eventId) {
        send("show", eventId, null);
    }

    public static void expose(String eventId, String extra) {
        send("show", eventId, extra);
    }

    public static void reportEvent(String eventId) {
        send("event", eventId, null);
    }

    public static void reportEvent(String eventId, String extra) {
        send("event", eventId, extra);
    }

    public static void onEventWithTag(String eventId, String extra) {
        send("event", eventId, extra);
    }

    public static void trackClickWithValue(String eventId, String extra) {
        send("click", eventId, extra);
    }

    public static void reportDismiss(String eventId) {
        send("close", eventId, null);
    }

    public static void reportDismiss(String eventId, String extra) {
        send("close", eventId, extra);
    }

    public static void reportAction(String eventId) {
        send("event", eventId, null);
    }

    public static void reportAction(String eventId, String extra) {
        send("event", eventId, extra);
    }

    public static void reportClickWith(String eventId, String extra) {
        send("click", eventId, extra);
    }

    public static void trackView(String eventId) {
        send("show", eventId, null);
    }

    public static void reportExposure(String eventId, String extra) {
        send("show", eventId, extra);
    }

    public static void reportBannerShow(String eventId, String extra) {
        send("show", eventId, extra);
    }

    public static void reportClose(String eventId) {
        send("close", eventId, null);
    }

    public static void reportClose(String eventId, String extra) {
        send("close", eventId, extra);
    }

    public static void trackPageView(String eventId) {
        send("show", eventId, null);
    }

    /**
     * Only trackCommit sends "commit", and only trackSend sends "send".
     */
    public static void trackCommit(String eventId) {
        send("commit", eventId, null);
    }

    public static void reportConfirm(String eventId, String extra) {
        send("confirm", eventId, extra);
    }

    /**
     * reportCancel, cancel and trackCancel send "cancel"; reportConfirm and trackConfirm send
     * "confirm".
     */
    public static void reportCancel(String eventId) {
        send("cancel", eventId, null);
    }

    public static void reportCancel(String eventId, String extra) {
        send("cancel", eventId, extra);
    }

    public static void trackConfirm(String eventId) {
        send("confirm", eventId, null);
    }

    public static void cancel(String eventId) {
        send("cancel", eventId, null);
    }

    public static void cancel(String eventId, String extra) {
        send("cancel", eventId, extra);
    }

    public static void trackCancel(String eventId) {
        send("cancel", eventId, null);
    }

    public static void reportBannerClick(String eventId, String extra) {
        send("click", eventId, extra);
    }

    public static void trackSend(String eventId) {
        send("send", eventId, null);
    }

    /** The activity log of an H5 activity page (WebJsApi uploadActivityLogAsync). */
    public static void trackActivityLog(String actEntryId, String actType, String actId, String materialId, String type) {
        // Uses its own lowercase keys with no eventId or extra, and action is fixed to
        // activity_log; null arguments go into the map as null values.
        Map<String, String> params = new HashMap<>();
        params.put("action", "activity_log");
        params.put("actentryid", actEntryId);
        params.put("acttype", actType);
        params.put("actid", actId);
        params.put("materialid", materialId);
        params.put("type", type);
        post(params);
    }

    private static void send(String action, String eventId, String extra) {
        Map<String, String> params = new HashMap<>();
        // eventId goes in even when it is null.
        params.put("action", action);
        params.put("eventId", eventId);
        // A null extra leaves the key out entirely, so the post has no extra field rather than an
        // empty one.
        if (extra != null) {
            params.put("extra", extra);
        }
        post(params);
    }

    private static void post(Map<String, String> params) {
        // Milliseconds since the epoch at posting time; it is added here so maps from both paths
        // carry it.
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        try {
            // With a null callback, nothing here reads the answer.
            HttpClient.post(ApiUrls.STAT_EVENT_URL, params, null);
        } catch (Exception e) {
            // Only an exception thrown while starting the post is caught; it is logged as a
            // warning, so the failure does not reach the tracking caller.
            Log.w(TAG, "track failed", e);
        }
    }
}
