/*
 * Forwards both overloads to DimenUtils.dp2px, so every result is rounded to the nearest whole
 * pixel.
 */
package com.jallazo.business.util;

import com.jallazo.business.utils.DimenUtils;

/** dp to pixels. */
public class DensityUtil {

    public static int dp2px(float dp) {
        return DimenUtils.dp2px(dp);
    }

    public static int dp2px(int dp) {
        return DimenUtils.dp2px(dp);
    }
}
