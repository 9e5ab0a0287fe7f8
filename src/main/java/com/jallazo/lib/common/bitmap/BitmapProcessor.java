package com.jallazo.lib.common.bitmap;

import android.graphics.Bitmap;

/** Box blur of a bitmap (stack-blur style: a horizontal then a vertical pass per channel). */
public class BitmapProcessor {

    /**
     * @param radius      blur radius in pixels (below 1 returns the bitmap as is)
     * @param canReuse    true to blur the given bitmap in place when it is mutable; otherwise a copy
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuse) {
        if (source == null || radius < 1) return source;
        Bitmap bitmap = canReuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int idx = index(line, Math.min(Math.max(i, 0), len - 1), w, horizontal);
                int c = in[idx];
                a += c >>> 24; rr += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (rr / count) << 16 | (g / count) << 8 | (b / count));
                int outIdx = index(line, Math.max(i - r, 0), w, horizontal);
                int inIdx = index(line, Math.min(i + r + 1, len - 1), w, horizontal);
                int co = in[outIdx], ci = in[inIdx];
                a += (ci >>> 24) - (co >>> 24);
                rr += ((ci >> 16) & 0xFF) - ((co >> 16) & 0xFF);
                g += ((ci >> 8) & 0xFF) - ((co >> 8) & 0xFF);
                b += (ci & 0xFF) - (co & 0xFF);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }
}
