package com.jallazo.lib.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts and day arithmetic. */
public class DateUtils {

    /** Today moved by dayOffset days, in the given pattern. */
    public static String formatDateOffset(String pattern, int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** Whole days from start to end (negative when end is earlier); 0 when a date does not parse. */
    public static long daysBetween(String start, String end, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
            Date s = f.parse(start);
            Date e = f.parse(end);
            return Math.round((e.getTime() - s.getTime()) / 86400000d);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static boolean isToday(long millis) {
        return TimeFormatUtil.isToday(millis);
    }
}
