package com.xm.xmrisk.common.util;

/**
 * Small helpers of the risk module.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
