/*
 * CommonNavigator hands it the titles' bounds through onPositionDataProvide and then forwards
 * scroll offsets. Each onPageScrolled call places the line's rectangle between the current and the
 * next tab, picks the colour and invalidates, and onDraw just paints that rectangle. The selection
 * and scroll-state callbacks do nothing, so the line moves only with scroll offsets. Setters take
 * effect at the next onPageScrolled, except setColors, which also sets the paint colour at once.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the selected tab that slides with the pager. MODE_MATCH_EDGE spans the
 * whole tab, MODE_WRAP_CONTENT its content, MODE_EXACTLY has lineWidth, centred.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * Values for setMode; any other value takes the MODE_EXACTLY branch in left and right.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset;
    private float lineHeight;
    private float xOffset;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors;
    private List<PositionData> positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults of 3dp high and 10dp wide, kept in px: at density 2 that is 6 and 20.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float left(PositionData d) {
        if (mode == MODE_MATCH_EDGE) {
            return d.mLeft + xOffset;
        } else if (mode == MODE_WRAP_CONTENT) {
            return d.mContentLeft + xOffset;
        }
        // MODE_EXACTLY example: mLeft 100, d.width() 200 and lineWidth 40 give left 100 + 160 / 2
        // = 180 and right 100 + 240 / 2 = 220.
        return d.mLeft + (d.width() - lineWidth) / 2;
    }

    private float right(PositionData d) {
        if (mode == MODE_MATCH_EDGE) {
            // In the edge modes xOffset pulls both ends inward; a negative value widens the line.
            return d.mRight - xOffset;
        } else if (mode == MODE_WRAP_CONTENT) {
            return d.mContentRight - xOffset;
        }
        return d.mLeft + (d.width() + lineWidth) / 2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indexes are clamped into the list, so on the last page next equals current and the
        // line stays put.
        PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        float l1 = left(current), r1 = right(current), l2 = left(next), r2 = right(next);
        // Separate interpolators let the two edges move at different rates, stretching the line
        // mid-swipe; with linear ones, offset 0.5, l1 0 and l2 200 give left 100.
        rect.left = l1 + (l2 - l1) * startInterpolator.getInterpolation(positionOffset);
        rect.right = r1 + (r2 - r1) * endInterpolator.getInterpolation(positionOffset);
        // The bottom sits yOffset above the view's bottom edge, and the line is lineHeight tall.
        rect.top = getHeight() - lineHeight - yOffset;
        rect.bottom = getHeight() - yOffset;
        if (colors != null && !colors.isEmpty()) {
            // The colour follows the current page, cycling through the list: with three colours,
            // position 4 takes the second.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        // Places the line on the first tab when nothing has been placed yet, since no scroll event
        // may arrive before the first draw.
        if (rect.isEmpty() && !dataList.isEmpty()) {
            onPageScrolled(0, 0, 0);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        // The varargs array is wrapped, not copied, and its first colour becomes the paint colour
        // at once.
        this.colors = Arrays.asList(colors);
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }

    /**
     * Callers can tweak the paint further, but setColors and onPageScrolled may still overwrite
     * its colour.
     */
    public Paint getPaint() {
        return paint;
    }
}
