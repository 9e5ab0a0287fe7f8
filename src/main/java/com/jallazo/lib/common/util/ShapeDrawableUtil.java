/*
 * Passes color and radius unchanged to DrawableUtils.createRoundDrawable and returns the
 * GradientDrawable it builds.
 */
package com.jallazo.lib.common.util;

import android.graphics.drawable.GradientDrawable;

import com.jallazo.lib.common.utils.DrawableUtils;

/** Solid rounded rectangle (pixel radius). */
public class ShapeDrawableUtil {

    public static GradientDrawable getShapeDrawable(int color, int radius) {
        return DrawableUtils.createRoundDrawable(color, radius);
    }
}
