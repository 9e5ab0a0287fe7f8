/*
 * Forwards to EventTracker's one-argument show and click calls, so these posts carry no extra
 * field.
 */
package com.jallazo.business.stat;

import com.jallazo.business.track.EventTracker;

/** Short names over EventTracker. */
public class StatUtils {

    public static void reportShow(String eventId) {
        EventTracker.trackShow(eventId);
    }

    public static void reportClick(String eventId) {
        EventTracker.trackClick(eventId);
    }
}
