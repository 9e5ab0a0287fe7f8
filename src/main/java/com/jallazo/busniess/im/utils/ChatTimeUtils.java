/*
 * Picks one of four label forms by comparing the message date with the current calendar day. It
 * checks yesterday first, so a message from the last day of the previous year still reads as
 * yesterday.
 */
package com.jallazo.busniess.im.utils;

import com.jallazo.business.AppContext;
import com.jallazo.wockaihei.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time label above a chat message: "HH:mm" today, "yesterday HH:mm", "MM-dd HH:mm" this year,
 * else "yyyy-MM-dd HH:mm".
 */
public class ChatTimeUtils {

    public static String formatChatTime(Date date) {
        // Null dates and non-positive epoch times give an empty label instead of a 1970 date.
        if (date == null || date.getTime() <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // Yesterday comes from rolling a copy of now back one day, so on 1 January it compares
        // against 31 December of the year before.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return AppContext.getContext().getString(R.string.im_time_yesterday, hm);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Example: now is day 200 and the message is day 195, so dayDiff is 5 and the label is
            // "MM-dd HH:mm". A later date this year gives a negative diff and the same form.
            int dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (dayDiff == 0) {
                return hm;
            }
            if (dayDiff == 1) {
                return AppContext.getContext().getString(R.string.im_time_yesterday, hm);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        // Any other year, earlier or later, gets the full date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
