/*
 * Forwards to EventTracker: report sends an "event" action, reportClick a "click" and reportShow a
 * "show", each with the given extra.
 */
package com.jallazo.business.stat;

import com.jallazo.business.track.EventTracker;

/** Short names over EventTracker. */
public class StatReporter {

    public static void report(String eventId) {
        EventTracker.trackEvent(eventId);
    }

    public static void reportClick(String eventId, String extra) {
        EventTracker.trackClick(eventId, extra);
    }

    public static void reportShow(String eventId, String extra) {
        EventTracker.trackShow(eventId, extra);
    }
}
