/*
 * Hands fill colour, stroke colour, radius and stroke width, in that order, to
 * DrawableUtils.createStrokeDrawable and returns its GradientDrawable.
 */
package com.jallazo.lib.common.util;

import android.graphics.drawable.GradientDrawable;

import com.jallazo.lib.common.utils.DrawableUtils;

/** Rounded rectangle with fill and stroke (pixel sizes). */
public class ShapeUtils {

    public static GradientDrawable createRoundRect(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return DrawableUtils.createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }
}
