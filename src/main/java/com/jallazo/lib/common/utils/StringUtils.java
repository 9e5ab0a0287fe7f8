/*
 * Most helpers tolerate null: null or blank input gives false, 0, an empty list or the input
 * itself, not an exception. Integer parsing tries an exact parse first, then falls back to a
 * decimal parse that is truncated. The URL type checks compare the lower-cased path with query and
 * fragment removed. findHashTags feeds highlightText, which maps the mark positions into the text
 * with the marks removed.
 */
package com.jallazo.lib.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jallazo.business.utils.DimenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks, lenient number parsing (bad input gives the default, never an exception), URL
 * query appending, and highlight spans. Highlighted pieces are written between two '#' marks.
 */
public class StringUtils {

    private static final String MARK = "#";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * trim drops leading and trailing characters up to the space character, so text of only tabs
     * or newlines counts as blank.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    // ---- numbers ----

    public static int parseInt(String s, int defValue) {
        if (isBlank(s)) return defValue;
        // "12.7" fails Integer.parseInt and the double fallback returns 12 (truncated);
        // "3000000000" overflows int, and the cast saturates it to Integer.MAX_VALUE; "abc" fails
        // both and gives defValue.
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseIntOrDefault(String s, int defValue) {
        return parseInt(s, defValue);
    }

    public static int valueOrDefault(String s, int defValue) {
        return parseInt(s, defValue);
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    public static int toInt(Object o) {
        if (o == null) return 0;
        // A Number is narrowed with intValue, so a Double of 3.9 gives 3; anything else is parsed
        // from its toString.
        if (o instanceof Number) return ((Number) o).intValue();
        return parseInt(o.toString(), 0);
    }

    public static int toInt(int i) {
        return i;
    }

    public static long parseLong(String s) {
        if (isBlank(s)) return 0L;
        try {
            // The same two-step parse as parseInt, with 0 as the fixed default.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    public static float parseFloat(String s) {
        if (isBlank(s)) return 0f;
        try {
            // Float.parseFloat accepts decimals and exponents itself, so there is no second
            // attempt; text it rejects gives 0.
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int roundToInt(float f) {
        return Math.round(f);
    }

    public static int charToInt(Character c) {
        if (c == null) return 0;
        // digit answers -1 for anything that is not a decimal digit, and that is mapped to 0.
        int v = Character.digit(c, 10);
        return v < 0 ? 0 : v;
    }

    public static int toPx(float dp) {
        return DimenUtils.dp2px(dp);
    }

    /** A duration text as a whole number (e.g. milliseconds of an audio clip). */
    public static int parseDuration(String duration) {
        return parseInt(duration, 0);
    }

    /** Seconds text of a duration given in seconds ("12.6" gives "13"). */
    public static String getDurationText(String duration) {
        if (isBlank(duration)) return "0";
        try {
            // Math.round rounds half up, so "12.5" gives "13"; text that is not a number comes
            // back unchanged, not as "0".
            return String.valueOf(Math.round(Double.parseDouble(duration.trim())));
        } catch (NumberFormatException e) {
            return duration;
        }
    }

    /**
     * A time given as epoch milliseconds, epoch seconds, or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd".
     * Unparseable text gives 0.
     */
    public static long toTimeMillis(String time) {
        if (isBlank(time)) return 0L;
        String t = time.trim();
        // All-digit text is an epoch value: up to ten digits is read as seconds and scaled, so
        // "123" gives 123000; eleven or more digits are taken as milliseconds already.
        if (t.matches("\\d+")) {
            long v = parseLong(t);
            return t.length() <= 10 ? v * 1000L : v;
        }
        // Patterns are tried longest first because SimpleDateFormat.parse reads only a prefix, so
        // a date-only pattern tried first would accept text with a time and drop that time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.getDefault()).parse(t).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }

    /** Message time: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        String pattern;
        // The year is compared first, because DAY_OF_YEAR alone would also match the same calendar
        // day in another year.
        if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** Cuts text longer than 15 characters to its first 15 plus "...". */
    public static String truncate(String s) {
        // Length counts chars, so the result is at most 18 chars: the first 15 plus three dots.
        if (s == null || s.length() <= 15) return s;
        return s.substring(0, 15) + "...";
    }

    // ---- URLs ----

    /** Appends "k=v&..." to a URL with '?' or '&' as needed. Empty params return the URL as is. */
    public static String appendParams(String url, String params) {
        if (isEmpty(params)) return url;
        if (url == null) url = "";
        // One leading '?' or '&' is dropped from params so the separator is not doubled: url
        // "a?x=1" with "&y=2" gives "a?x=1&y=2", and a null url with "y=2" gives "?y=2".
        if (params.startsWith("?") || params.startsWith("&")) params = params.substring(1);
        // A url that already ends in a separator takes params directly, so "a?" plus "y=2" gives
        // "a?y=2".
        if (url.endsWith("?") || url.endsWith("&")) return url + params;
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    public static String appendParam(String url, String param) {
        return appendParams(url, param);
    }

    public static String appendQuery(String url, String query) {
        return appendParams(url, query);
    }

    public static boolean isUrl(String s) {
        if (isBlank(s)) return false;
        // Only the http and https schemes count, in any letter case; surrounding whitespace is
        // ignored.
        String l = s.trim().toLowerCase(Locale.ROOT);
        return l.startsWith("http://") || l.startsWith("https://");
    }

    private static boolean pathEndsWith(String url, String... suffixes) {
        if (isBlank(url)) return false;
        String l = url.trim().toLowerCase(Locale.ROOT);
        // Query and fragment are cut off before the suffix test, so "a.SVGA?v=1" becomes "a.svga"
        // and matches ".svga".
        int q = l.indexOf('?');
        if (q >= 0) l = l.substring(0, q);
        int h = l.indexOf('#');
        if (h >= 0) l = l.substring(0, h);
        for (String s : suffixes) {
            if (l.endsWith(s)) return true;
        }
        return false;
    }

    public static boolean isSvgaUrl(String url) {
        return pathEndsWith(url, ".svga");
    }

    public static boolean isSvga(String url) {
        return isSvgaUrl(url);
    }

    public static boolean isWebpUrl(String url) {
        return pathEndsWith(url, ".webp");
    }

    public static boolean isMp4Url(String url) {
        return pathEndsWith(url, ".mp4");
    }

    public static boolean isGifUrl(String url) {
        return pathEndsWith(url, ".gif");
    }

    public static boolean isGif(String url) {
        return isGifUrl(url);
    }

    /** A still image (png, jpg, jpeg, bmp, webp); GIF is not counted here. */
    public static boolean isImageUrl(String url) {
        return pathEndsWith(url, ".png", ".jpg", ".jpeg", ".bmp", ".webp");
    }

    // ---- highlights ----

    /** The pieces written between pairs of '#' marks, in order. */
    public static List<String> findHashTags(String text) {
        List<String> list = new ArrayList<>();
        if (isEmpty(text)) return list;
        // Marks pair up from left to right and the text between pairs is skipped: "a#b#c#d#" gives
        // ["b", "d"], not "c". An empty pair "##" adds nothing, and a final unpaired '#' is
        // ignored.
        int start = text.indexOf(MARK);
        while (start >= 0) {
            int end = text.indexOf(MARK, start + 1);
            if (end < 0) break;
            if (end > start + 1) list.add(text.substring(start + 1, end));
            start = text.indexOf(MARK, end + 1);
        }
        return list;
    }

    public static List<String> splitHighlights(String text) {
        return findHashTags(text);
    }

    /** The names written after '@' up to the next space or '@'. */
    public static List<String> parseAtNames(String text) {
        List<String> list = new ArrayList<>();
        if (isEmpty(text)) return list;
        // A name ends at whitespace or at another '@', so "@a @b@c" gives ["a", "b", "c"]; a lone
        // '@' matches nothing.
        Matcher m = Pattern.compile("@([^@\\s]+)").matcher(text);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /** Removes the '#' marks and colours each marked piece. */
    public static SpannableStringBuilder highlightText(String text, int color) {
        if (text == null) text = "";
        List<String> pieces = findHashTags(text);
        // Every '#' is removed from the shown text, so a span starts at the mark's index minus the
        // number of marks removed before it.
        String plain = text.replace(MARK, "");
        SpannableStringBuilder builder = new SpannableStringBuilder(plain);
        int from = 0;
        int removed = 0;
        for (String piece : pieces) {
            int open = text.indexOf(MARK, from);
            // findHashTags skipped adjacent "##" pairs, so they are skipped here too, and their
            // two marks are added to removed. For "##x#ab#", the opening mark at 3 minus 2 gives
            // start 1, which colours "ab" in "xab".
            while (text.startsWith(MARK, open + 1)) {
                removed += 2;
                open = text.indexOf(MARK, open + 2);
            }
            int start = open - removed;
            // When no opening mark is left, indexOf gives -1 and the piece is passed over.
            if (start < 0) continue;
            int end = start + piece.length();
            // INCLUSIVE_EXCLUSIVE gives the colour to text inserted at the start of the piece, but
            // not to text added after its end.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Each coloured piece removes its two marks, and from resumes after the closing mark:
            // for "x#ab#y", open is 1, the span is [1, 3) of "xaby", and from becomes 5.
            removed += 2;
            from = open + piece.length() + 2;
        }
        return builder;
    }

    public static SpannableStringBuilder highlight(String text, int color) {
        return highlightText(text, color);
    }

    public static SpannableStringBuilder colorText(String text, int color) {
        return highlightText(text, color);
    }

    public static SpannableStringBuilder toColoredText(String text, int color) {
        return highlightText(text, color);
    }

    /** Colours the first occurrence of key in text. */
    public static SpannableStringBuilder highlight(String text, String key, int color) {
        return highlight(new SpannableStringBuilder(text == null ? "" : text), key, color);
    }

    /** Colours the first occurrence of key in the builder, in place, and returns the builder. */
    public static SpannableStringBuilder highlight(SpannableStringBuilder builder, String key, int color) {
        if (builder == null || TextUtils.isEmpty(key)) return builder;
        // indexOf finds only the first match and is case-sensitive; with no match, the builder
        // comes back unchanged.
        int start = builder.toString().indexOf(key);
        if (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
