/*
 * Converts dp to whole pixels. The Context-free form and a null context go to DimenUtils;
 * otherwise the value is rounded with that context's density. The four other names all call the
 * two-argument form.
 */
package com.jallazo.lib.common.util;

import android.content.Context;

import com.jallazo.business.utils.DimenUtils;

/** dp to pixel conversions (the Context forms use that context's display metrics). */
public class DensityUtils {

    public static int dp2px(float dp) {
        return DimenUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        if (context == null) return DimenUtils.dp2px(dp);
        // Rounds to nearest, e.g. 10.5 dp at density 1.5 is 15.75, giving 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }
}
