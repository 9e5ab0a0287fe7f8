/*
 * Null-tolerant helpers: the emptiness check delegates to StringUtils, and a null Integer reads as
 * 0.
 */
package com.jallazo.lib.common.utils;

/** Null-safe conversions. */
public class TypeUtils {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static int toInt(Integer i) {
        return i == null ? 0 : i;
    }
}
