package com.jallazo.lib.common.utils;

/** Short name of StringUtils.isEmpty. */
public class StrUtils {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }
}
