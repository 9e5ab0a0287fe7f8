/*
 * Turns a mute length in seconds into localized unit strings joined one after another.
 */
package com.jallazo.busniess.im.utils;

import com.jallazo.business.AppContext;
import com.jallazo.wockaihei.R;

/**
 * Durations as text.
 */
public class ImTimeUtils {

    /**
     * A mute length in seconds as days, hours, minutes and seconds (units left out when 0).
     */
    public static String formatMuteTime(long seconds) {
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. 3600 gives only the
        // hours part, because the zero units are skipped.
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(AppContext.getContext().getString(R.string.im_time_days, days));
        }
        if (hours > 0) {
            builder.append(AppContext.getContext().getString(R.string.im_time_hours, hours));
        }
        if (minutes > 0) {
            builder.append(AppContext.getContext().getString(R.string.im_time_minutes, minutes));
        }
        // An input of 0 still yields a seconds unit of 0, so the result is never empty.
        if (secs > 0 || builder.length() == 0) {
            builder.append(AppContext.getContext().getString(R.string.im_time_seconds, secs));
        }
        return builder.toString();
    }
}
