/*
 * An ImageSpan that centers its bitmap vertically in the text line instead of resting it on the
 * baseline. getSize reserves line height around the image's middle and reports its width, draw
 * shifts the canvas to the line's midpoint, and notifyClick hands a view to an optional listener.
 */
package com.jallazo.common.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

public class CenteredImageSpan extends ImageSpan {

    public interface ClickListener{
        void onClick(View view);
    }

    private ClickListener clickListener;

    /**
     * Extra width reported after the image by getSize; it starts at 0.
     */
    private int padding = 0;

    public CenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                int start, int end,
                Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm may be null, in which case only the width is returned.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Shifting the split by a quarter of the font height puts the line's middle above the
            // baseline: a 40px image with a 20px font gives top 25 and bottom 15, a 40px line.
            int top = drHeight/2 + fontHeight/4;
            int bottom = drHeight/2 - fontHeight/4;

            fm.ascent = -top;
            fm.top = -top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }

        return rect.right + padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // With line top 0, bottom 60 and a 40px image, transy is 10, leaving equal space above and
        // below.
        int transy = (bottom-top-b.getBounds().bottom)/2 + top;
        canvas.translate(x, transy);
        b.draw(canvas);
        canvas.restore();
    }

    public void notifyClick(View view){
        if (clickListener != null){
            clickListener.onClick(view);
        }
    }
}
