/*
 * Turns each report into a StatEvent and posts that event's fields, plus a send timestamp, to the
 * stat URL. Every overload and alias ends in report(StatEvent), so what is sent and how failures
 * are handled can be changed in that one method. The other forms only choose which StatEvent
 * setters receive their arguments.
 */
package com.jallazo.business.analytics.report;

import android.util.Log;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.stat.bean.StatEvent;

import java.util.Map;

/**
 * Sends statistics and error reports (StatEvent) to the stat endpoint, fire-and-forget. The
 * numeric forms build a StatEvent whose eventId is the report type.
 */
public class AnalyticsReporter {

    private static final String TAG = "AnalyticsReporter";

    /**
     * A null event is dropped without logging. The ts entry is written after toMap, so it replaces
     * any ts the event produced and holds the time of sending.
     */
    public static void report(StatEvent event) {
        if (event == null) {
            return;
        }
        // toMap and the put run outside the try, so anything they throw reaches the caller; only a
        // failure of the post itself is caught and logged.
        Map<String, String> params = event.toMap();
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        try {
            HttpClient.post(ApiUrls.STAT_REPORT_URL, params, null);
        } catch (Exception e) {
            Log.w(TAG, "report failed " + event, e);
        }
    }

    /**
     * reportEvent and dispatch add nothing over report(StatEvent).
     */
    public static void reportEvent(StatEvent event) {
        report(event);
    }

    public static void dispatch(StatEvent event) {
        report(event);
    }

    /** type only, with one message. */
    public static void report(int type, String message) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        event.setMessage(message);
        report(event);
    }

    /** type, title, content (e.g. the uploaded log URLs). */
    public static void report(int type, String title, String content) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        event.setName(title);
        event.setContent(content);
        report(event);
    }

    /** type, sub type, title, detail. */
    public static void report(int type, String subType, String title, String detail) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        event.setEventName(subType);
        event.setName(title);
        event.setDetail(detail);
        report(event);
    }

    /** type, error code, error description, detail. */
    public static void report(int type, int code, String desc, String detail) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        // The code travels as decimal text; for example 503 becomes "503".
        event.setCode(String.valueOf(code));
        event.setMessage(desc);
        event.setDetail(detail);
        report(event);
    }

    /** type, error code, error description, target, content. */
    public static void report(int type, int code, String desc, String target, String content) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        event.setCode(String.valueOf(code));
        event.setMessage(desc);
        event.setName(target);
        event.setContent(content);
        report(event);
    }

    /** type, message type, content, extra, target, conversation, status. */
    public static void report(int type, int msgType, String content, String extra, String target,
                              String conversationId, String status) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        event.setType(msgType);
        event.setContent(content);
        event.setExtra(extra);
        event.setName(target);
        event.setOriginId(conversationId);
        // In this form the status text fills the code field and the conversation goes to originId.
        event.setCode(status);
        report(event);
    }

    public static void reportException(int type, int code, String desc, String target, String targetCode) {
        StatEvent event = new StatEvent();
        event.setEventId(type);
        // Unlike the other numeric forms, code and description go to errorCode and errorMessage
        // instead of code and message, and the target code goes to label.
        event.setErrorCode(String.valueOf(code));
        event.setErrorMessage(desc);
        event.setName(target);
        event.setLabel(targetCode);
        report(event);
    }
}
