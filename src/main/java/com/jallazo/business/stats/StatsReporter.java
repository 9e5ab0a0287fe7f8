/*
 * Forwards report to EventTracker.trackEvent, which posts an "event" action with the extra.
 */
package com.jallazo.business.stats;

import com.jallazo.business.track.EventTracker;

/** Short name over EventTracker. */
public class StatsReporter {

    public static void report(String eventId, String extra) {
        EventTracker.trackEvent(eventId, extra);
    }
}
