/*
 * Turns a bitmap into a round avatar with an optional coloured ring. It centre-crops to a square
 * the size of the smaller target side, paints that square through a bitmap shader as a filled
 * circle, then strokes the ring over the circle's edge. equals, hashCode and updateDiskCacheKey
 * all derive from the same two fields, so Glide reuses a cached result only when both width and
 * colour match.
 */
package com.jallazo.business.image.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Crops the image to a circle and draws a ring of the given width (px) and colour around it. */
public class ColorBorderTransformation extends BitmapTransformation {

    private static final String ID = "com.jallazo.business.image.transformation.ColorBorderTransformation";
    private final float borderWidth;
    private final int borderColor;

    public ColorBorderTransformation(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Using the smaller side for both dimensions keeps the circle inside both bounds: a
        // 200x120 target gives a 120x120 square.
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, Math.min(outWidth, outHeight), Math.min(outWidth, outHeight));
        int size = Math.min(square.getWidth(), square.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Pixels outside the circle are never painted, so the bitmap needs alpha for those corners
        // to stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Both circles use radius r - borderWidth/2 because a stroke is centred on its path. For
        // size 120 and width 4, r is 60 and the radius is 58, so the ring covers 56 to 60 and its
        // outer edge meets the bitmap edge.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint);
        // With a width of zero, the image fills the whole circle of radius r and no ring is drawn.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorBorderTransformation)) return false;
        ColorBorderTransformation t = (ColorBorderTransformation) o;
        return t.borderWidth == borderWidth && t.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + Float.floatToIntBits(borderWidth)) * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // After the class ID come eight bytes: the float's four bytes, then the colour's four.
        // Keep this in step with equals and hashCode when a field is added.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array());
    }
}
