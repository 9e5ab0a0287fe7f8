/*
 * Formats today's date shifted by a number of days, and counts whole days between two date strings
 * that share a pattern. Errors return "" or 0 instead of throwing.
 */
package com.jallazo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {
    /**
     * 按pattern格式返回日期。dayOffset为正数代表多少天后，为负数代表多少天前
     *
     * @param pattern   时间格式，如 "yyyy-MM-dd"
     * @param dayOffset 正数代表多少天后，为负数代表多少天前
     * @return 格式化后的日期，出错时返回空串
     */
    public static String formatDateOffset(String pattern, int dayOffset) {
        String rstDateStr = "";
        try {
            Calendar c = Calendar.getInstance();
            // Uses the current time in the default time zone and locale; an offset of -1 formats
            // yesterday, 0 formats today.
            c.add(Calendar.DATE, dayOffset);
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // An invalid pattern throws inside the try, so the caller receives "".
            rstDateStr = format.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rstDateStr;
    }

    /**
     * 返回fromDateStr与toDataStr之间相差多少天
     *
     * @param fromDateStr 开始时间，格式为pattern
     * @param toDataStr   结束时间，格式为pattern
     * @param pattern     时间格式
     * @return 返回fromDateStr与toDataStr之间相差多少天，出错时返回0
     */
    public static long daysBetween(String fromDateStr, String toDataStr,String pattern) {
        long days = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date fromDate = format.parse(fromDateStr);
            Date toDate = format.parse(toDataStr);
            // The millisecond difference is divided by 86,400,000 and truncated toward zero: 23
            // hours apart gives 0, and a toDate before fromDate gives a negative count. A parse
            // failure also returns 0, which looks the same as two equal dates.
            days = (toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }
}
