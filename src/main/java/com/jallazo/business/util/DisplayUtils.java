/*
 * Forwards both names to the float DimenUtils.dp2px, so each result is rounded to the nearest
 * pixel.
 */
package com.jallazo.business.util;

import com.jallazo.business.utils.DimenUtils;

/** dp to pixels. */
public class DisplayUtils {

    public static int dp2px(float dp) {
        return DimenUtils.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dp2px(dp);
    }
}
