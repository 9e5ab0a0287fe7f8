/*
 * Decodes in two passes. The first reads only the bounds to choose a power-of-two sample size; the
 * second decodes the pixels, which are then turned upright from the EXIF orientation. Encoding
 * happens in memory, retrying at 10 points lower quality each time, and only the final bytes are
 * written to a timestamp-named file in a compress folder under the cache directory.
 */
package com.jallazo.common.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.jallazo.business.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture for upload: scaled down to at most 1280 px on its long side and written as
 * JPEG into the cache, lowering the quality from the given one until it fits in maxKb.
 */
public class ImageCompressUtils {

    private static final int MAX_SIDE = 1280;

    public static File compress(String path) {
        return compress(path, 90, 500);
    }

    /** Null when the picture can't be read or written. */
    public static File compress(String path, int quality, int maxKb) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // If the bounds pass fails, outWidth and outHeight stay negative, so the loop below never
        // runs and the full decode returns null.
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // The long side 4000 gives 4000 → 2000 → 1000, so the sample size is 4 and the decoded
        // long side is about 1000, which can be well under MAX_SIDE.
        while (side / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotateByExif(path, bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality is clamped to 10..100, so a caller passing 0 or 150 still gets a valid JPEG
        // setting.
        int q = Math.min(100, Math.max(10, quality));
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        // Integer division allows slack: with maxKb 500, 512,999 bytes reads as 500 and is
        // accepted. At quality 10 the loop stops even if the result is still too large.
        while (out.size() / 1024 > maxKb && q > 10) {
            out.reset();
            q -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        // The bitmap is released here because only the encoded bytes in out are needed from this
        // point on.
        bitmap.recycle();
        File dir = new File(AppContext.getContext().getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degrees;
        // An unreadable EXIF block leaves the bitmap as decoded rather than failing the
        // compression.
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same instance, and recycling it would destroy the
        // returned picture.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
