/*
 * Every factory ends in one of four builders that make a new GradientDrawable: the single-radius
 * createRoundDrawable, the eight-radii createRoundDrawable with alpha, createGradient with a
 * radius, and createGradientWithStroke. The other methods either forward unchanged or take a
 * result from those builders and then add a stroke, parse colour strings, reorder arguments or
 * convert dp. Overloads that share a name differ by argument count or types, so the argument list
 * decides which builder runs. No state is shared between calls.
 */
package com.jallazo.lib.common.utils;

import android.graphics.drawable.GradientDrawable;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.utils.DimenUtils;

/**
 * GradientDrawable builders for backgrounds: solid or gradient fills, a corner radius (or eight
 * corner radii in GradientDrawable order) and an optional stroke. Sizes are in pixels unless the
 * parameter name says dp; colour strings are parsed by ResourceUtils.parseColor.
 */
public class DrawableUtils {

    // ---- solid fill, one radius ----

    public static GradientDrawable createRoundDrawable(int color, int radius) {
        // RECTANGLE is set explicitly because GradientDrawable applies corner radii only to
        // rectangles.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        // The int radius widens to float, and one value rounds all four corners alike.
        d.setCornerRadius(radius);
        return d;
    }

    /** A solid rounded rectangle with a stroke of the same colour, strokeWidth px wide. */
    public static GradientDrawable createRoundDrawable(int color, int radius, int strokeWidth) {
        // Stroke and fill share one colour, so the edge cannot be told apart from the fill.
        GradientDrawable d = createRoundDrawable(color, radius);
        d.setStroke(strokeWidth, color);
        return d;
    }

    /**
     * From here to createGradientDrawable(int, int), every name gives the same solid single-radius
     * rectangle; the two-int createGradient and createGradientDrawable draw no gradient, only the
     * solid colour.
     */
    public static GradientDrawable createRoundRect(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createRoundRectDrawable(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createColorDrawable(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createSolid(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createRoundBg(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createGradient(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createGradientDrawable(int color, int radius) {
        return createRoundDrawable(color, radius);
    }

    // ---- solid fill, eight corner radii, alpha ----

    public static GradientDrawable createRoundDrawable(int color, float[] radii, int alpha) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        // radii holds eight values, an x and a y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left.
        d.setCornerRadii(radii);
        // setAlpha takes 0 (invisible) to 255 (opaque) and scales the whole drawable, on top of
        // the colour's own alpha.
        d.setAlpha(alpha);
        return d;
    }

    /**
     * The names through createRoundRectDrawable(int, float[], int) forward here unchanged; here
     * too, createGradient and createGradientDrawable give a solid fill.
     */
    public static GradientDrawable createGradientDrawable(int color, float[] radii, int alpha) {
        return createRoundDrawable(color, radii, alpha);
    }

    public static GradientDrawable createDrawable(int color, float[] radii, int alpha) {
        return createRoundDrawable(color, radii, alpha);
    }

    public static GradientDrawable createGradient(int color, float[] radii, int alpha) {
        return createRoundDrawable(color, radii, alpha);
    }

    public static GradientDrawable createCornerDrawable(int color, float[] radii, int alpha) {
        return createRoundDrawable(color, radii, alpha);
    }

    public static GradientDrawable createRoundRectDrawable(int color, float[] radii, int alpha) {
        return createRoundDrawable(color, radii, alpha);
    }

    // ---- gradient fill ----

    public static GradientDrawable createGradient(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        // The colours spread evenly from the start side to the end side of orientation; for
        // example, TOP_BOTTOM draws colors[0] at the top.
        GradientDrawable d = new GradientDrawable(orientation, colors);
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radius);
        return d;
    }

    /**
     * The three names here forward to createGradient(int, int[], Orientation) unchanged.
     */
    public static GradientDrawable createGradientDrawable(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradient(radius, colors, orientation);
    }

    public static GradientDrawable createLinearGradient(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradient(radius, colors, orientation);
    }

    public static GradientDrawable createGradientRect(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradient(radius, colors, orientation);
    }

    public static GradientDrawable createGradientDrawable(int radius, int[] colors, String strokeColor, int strokeWidth,
                                                          GradientDrawable.Orientation orientation) {
        // A gradient fill with a single-radius outline; strokeColor is a colour string that goes
        // through ResourceUtils.parseColor.
        GradientDrawable d = createGradient(radius, colors, orientation);
        d.setStroke(strokeWidth, ResourceUtils.parseColor(strokeColor));
        return d;
    }

    public static GradientDrawable createGradientWithStroke(float[] radii, int[] colors, String strokeColor, int strokeWidth,
                                                            GradientDrawable.Orientation orientation) {
        // Built directly rather than through createGradient, so that the eight radii take the
        // place of the single radius.
        GradientDrawable d = new GradientDrawable(orientation, colors);
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadii(radii);
        d.setStroke(strokeWidth, ResourceUtils.parseColor(strokeColor));
        return d;
    }

    // ---- fill and stroke ----

    public static GradientDrawable createStrokeDrawable(int fillColor, int strokeColor, int radius, float strokeWidth) {
        GradientDrawable d = createRoundDrawable(fillColor, radius);
        // The float width is rounded, so 1.5f gives 2 px; the int overloads below widen to float,
        // and rounding gives back the same value.
        d.setStroke(Math.round(strokeWidth), strokeColor);
        return d;
    }

    public static GradientDrawable createStrokeDrawable(String fillColor, String strokeColor, int radius, float strokeWidth) {
        // Both strings go through ResourceUtils.parseColor before the int version runs.
        return createStrokeDrawable(ResourceUtils.parseColor(fillColor), ResourceUtils.parseColor(strokeColor), radius, strokeWidth);
    }

    /**
     * createStroke through createGradientDrawable(int, int, int, int) take fill, stroke colour,
     * radius and width in that order and forward unchanged; the four-int createGradient and
     * createGradientDrawable give a solid fill with an outline.
     */
    public static GradientDrawable createStroke(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createStrokedRoundRect(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createBorderedDrawable(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createRoundBorderDrawable(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createDrawable(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createGradient(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createGradientDrawable(int fillColor, int strokeColor, int radius, int strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    /** fill colour, radius, stroke width, stroke colour. */
    public static GradientDrawable createBorderDrawable(int fillColor, int radius, int strokeWidth, int strokeColor) {
        // Reorders its arguments into createStrokeDrawable's order: fill, stroke colour, radius,
        // width.
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    /** A transparent rounded rectangle with a stroke. */
    public static GradientDrawable createStrokeRoundRect(int strokeColor, int radius, int strokeWidth) {
        // 0x00000000 has zero alpha, so only the outline shows.
        return createStrokeDrawable(0x00000000, strokeColor, radius, strokeWidth);
    }

    /** fill colour, stroke width in dp, radius in dp, stroke colour. */
    public static GradientDrawable createStrokeGradientDrawable(int fillColor, int strokeWidthDp, int radiusDp, int strokeColor) {
        // strokeWidthDp comes before radiusDp among the parameters but is passed after it; each
        // goes through DimenUtils.dp2px first.
        return createStrokeDrawable(fillColor, strokeColor, DimenUtils.dp2px(radiusDp), DimenUtils.dp2px(strokeWidthDp));
    }
}
