package com.jallazo.lib.common.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws one bitmap over another. */
public class BitmapMerger {

    /**
     * A new bitmap the size of the overlay: the base scaled to fill it, the overlay drawn on top.
     */
    public static Bitmap merge(Bitmap base, Bitmap overlay) {
        Bitmap out = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(base, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        canvas.drawBitmap(overlay, 0, 0, paint);
        return out;
    }
}
