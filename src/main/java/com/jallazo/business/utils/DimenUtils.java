/*
 * Converts dp and sp to pixels with TypedValue.applyDimension against the system display metrics.
 * The float forms keep fractions, and every int-returning form rounds through Math.round. The
 * short names are aliases that chain down to dp2pxFloat or sp2px, and each int overload casts its
 * argument and calls its float twin.
 */
package com.jallazo.business.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp / sp to pixel conversions from the display metrics. The int forms round to the nearest pixel.
 */
public class DimenUtils {

    /**
     * Resources.getSystem() gives the device display's metrics, not those of any app Context.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float dp2pxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float dp2pxF(float dp) {
        return dp2pxFloat(dp);
    }

    public static float dpFloat(float dp) {
        return dp2pxFloat(dp);
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: at density 1.5, 3 dp is 4.5 px and becomes 5.
        return Math.round(dp2pxFloat(dp));
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // SP scaling also applies the user's font scale, so the same value can come out larger
        // than its dp result.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int sp(float sp) {
        return sp2px(sp);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int toSp(float sp) {
        return sp2px(sp);
    }

    // int forms, for Kotlin callers (no Int -> Float widening there)

    public static float dp2pxFloat(int dp) {
        // The float cast selects the float overload; without it this method would call itself
        // forever.
        return dp2pxFloat((float) dp);
    }

    public static float dp2pxF(int dp) {
        return dp2pxF((float) dp);
    }

    public static float dpFloat(int dp) {
        return dpFloat((float) dp);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp(int dp) {
        return dp((float) dp);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int toPx(int dp) {
        return toPx((float) dp);
    }

    public static int sp2px(int sp) {
        return sp2px((float) sp);
    }

    public static int sp(int sp) {
        return sp((float) sp);
    }

    public static int spToPx(int sp) {
        return spToPx((float) sp);
    }

    public static int toSp(int sp) {
        return toSp((float) sp);
    }
}
