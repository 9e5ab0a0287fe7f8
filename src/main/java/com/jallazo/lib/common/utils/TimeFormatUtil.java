package com.jallazo.lib.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts and date checks. Timestamps are epoch milliseconds; durations given as int are
 * seconds.
 */
public class TimeFormatUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A duration in seconds as "mm:ss" ("h:mm:ss" from one hour). */
    public static String formatTime(int seconds) {
        if (seconds < 0) seconds = 0;
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    public static String formatCountdown(int seconds) {
        return formatTime(seconds);
    }

    public static String formatSeconds(int seconds) {
        return formatTime(seconds);
    }

    /** A point in time: "HH:mm" today, otherwise "MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return isToday(millis) ? format("HH:mm", millis) : format("MM-dd HH:mm", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) return false;
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return isSameDay(new Date(millis), new Date());
    }

    public static boolean isNewDay(long millis) {
        return !isToday(millis);
    }

    /** A time (ms) marked today; the one-argument form of the "shown today" checks. */
    public static boolean isInTimeRange(long millis) {
        return isToday(millis);
    }

    /** Whether the current hour of day lies in [startHour, endHour). */
    public static boolean isInTimeRange(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (startHour <= endHour) {
            return hour >= startHour && hour < endHour;
        }
        return hour >= startHour || hour < endHour;
    }

    /** Whether the time lies in the current calendar month. */
    public static boolean isInMonth(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.MONTH) == c.get(Calendar.MONTH);
    }

    /** Full years since a "yyyy-MM-dd" birthday; -1 when the text is not a date. */
    public static int getAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) return -1;
        try {
            Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday.trim());
            Calendar b = Calendar.getInstance();
            b.setTime(birth);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }
}
