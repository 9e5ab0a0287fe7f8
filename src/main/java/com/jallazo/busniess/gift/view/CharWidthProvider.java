package com.jallazo.busniess.gift.view;

import android.graphics.Bitmap;

/**
 * Sizes of the ticker glyphs, taken from the digit images NumberImageView caches.
 */
class CharWidthProvider {

    /** Any scroll direction is allowed. */
    static final int MATCH_ANY = 0;

    private float charHeight;

    float getCharWidth(char c) {
        if (c == 0) {
            return 0;
        }
        Bitmap bitmap = NumberImageView.getCachedBitmap(String.valueOf(c));
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    float getCharHeight(char c) {
        Bitmap bitmap = c == 0 ? null : NumberImageView.getCachedBitmap(String.valueOf(c));
        return bitmap != null ? bitmap.getHeight() : charHeight;
    }

    int getMatchMode() {
        return MATCH_ANY;
    }

    /** Takes the glyph height from the "0" image. */
    void updateMetrics() {
        Bitmap bitmap = NumberImageView.getCachedBitmap("0");
        charHeight = bitmap != null ? bitmap.getHeight() : 0;
    }

    /** Glyph images are drawn from their top, so no baseline shift. */
    float getBaselineOffset() {
        return 0;
    }
}
