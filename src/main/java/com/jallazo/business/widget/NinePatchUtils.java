/*
 * Decodes an image file and wraps it in a NinePatchDrawable whose chunk is built here: create
 * picks one horizontal and one vertical stretch band from the bitmap size, and chunk serializes
 * them. A missing or undecodable file gives null.
 */
package com.jallazo.business.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a downloaded bubble picture into a NinePatchDrawable: the stretchable strip is the middle
 * of the picture (centerStretching) or a band just inside the corners, mirrored for right-hand
 * bubbles.
 */
public class NinePatchUtils {

    public static NinePatchDrawable load(File file, boolean centerStretching, boolean isBubble) {
        return create(file, centerStretching, false);
    }

    public static NinePatchDrawable createNinePatchDrawable(File file, boolean centerStretching, boolean isRight) {
        return create(file, centerStretching, isRight);
    }

    private static NinePatchDrawable create(File file, boolean centerStretching, boolean isRight) {
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left, right, top, bottom;
        if (centerStretching) {
            // Centre mode stretches a 2 px strip round the middle: a 100x60 image gives x 49..51
            // and y 29..31.
            left = w / 2 - 1;
            right = w / 2 + 1;
            top = h / 2 - 1;
            bottom = h / 2 + 1;
        } else {
            // Side mode: at 90 px wide the left-hand band is 45..60 and the right-hand band is
            // 30..45, mirrored around the centre; 60 px high gives y 30..40.
            left = isRight ? w / 3 : w / 2;
            right = isRight ? w / 2 : w * 2 / 3;
            top = h / 2;
            bottom = h * 2 / 3;
        }
        byte[] chunk = chunk(left, right, top, bottom);
        return new NinePatchDrawable(Resources.getSystem(), new NinePatch(bitmap, chunk, null));
    }

    /** The serialized Res_png_9patch with one x and one y stretch region and 9 no-colour cells. */
    private static byte[] chunk(int left, int right, int top, int bottom) {
        // The capacity is a 32-byte header (four single bytes and seven zero ints), four ints of
        // band edges and nine cell ints. Ints go in native byte order, the order the platform
        // reads the chunk in.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}
