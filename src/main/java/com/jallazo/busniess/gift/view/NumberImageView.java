/*
 * Draws a string through glyph columns, and keeps a process-wide cache of small digit bitmaps.
 * Text flows from setText into the columns, which then drive measuring and drawing. onMeasure
 * sizes the view from the columns' width and the last character's height, and onSizeChanged fixes
 * the padded content box. onDraw centers the text in that box. The digit bitmaps are decoded once
 * when the class loads and are read through getCachedBitmap.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;

import com.m7.imkfsdk.R;
import com.jallazo.business.AppContext;
import com.jallazo.lib.common.utils.StringUtils;

public class NumberImageView extends View {
    /**
     * The LruCache counts entries, so eleven slots hold the ten digits and the "x" sign without
     * evicting any of them.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(11);

    static {
        // Runs once on class load, so the application context must already be available before any
        // instance or getCachedBitmap use.
        loadBitmaps();
    }

    private final CharWidthProvider metrics = new CharWidthProvider();
    private final TickerColumns glyphs = new TickerColumns(metrics);
    private final Rect contentRect = new Rect();
    private final Matrix identityMatrix = new Matrix();
    private boolean showPlaceholder = false;
    private final Bitmap placeholderBitmap;
    private String pendingText;
    private String text;
    private int measuredWidth;
    private int measuredHeight;

    public NumberImageView(Context context) {
        super(context);
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trans_1px);
        setCharacterLists(CharacterLists.numbers());
        metrics.updateMetrics();
    }

    private static void loadBitmaps() {
        Resources res = AppContext.getContext().getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of the default
        // ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        for (int i = 0; i < 11; i++) {
            Bitmap bmp = bitmapCache.get(String.valueOf(i));
            if (bmp == null) {
                switch (i) {
                    case 0 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_0, opts);
                    case 1 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_1, opts);
                    case 2 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_2, opts);
                    case 3 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_3, opts);
                    case 4 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_4, opts);
                    case 5 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_5, opts);
                    case 6 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_6, opts);
                    case 7 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_7, opts);
                    case 8 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_8, opts);
                    case 9 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_9, opts);
                    case 10 -> bmp = BitmapFactory.decodeResource(res, com.jallazo.wockaihei.R.drawable.gift_small_number_x, opts);
                }
                if (bmp != null) {
                    // Index 10 is stored under "x" and the other indices under their decimal
                    // string, so lookups use "0" to "9" and "x".
                    bitmapCache.put(i == 10 ? "x" : String.valueOf(i), bmp);
                }
            }
        }
    }

    /**
     * Returns null for any key outside those eleven or no longer held.
     */
    public static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void setCharacterLists(String... characterLists) {
        glyphs.setCharacterLists(characterLists);
        // A text stored before the lists were set is applied now and then cleared, so it is
        // replayed only once.
        if (pendingText != null) {
            setText(pendingText);
            pendingText = null;
        }
    }

    public void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so repeating the current text, null
        // included, does no work at all.
        if (TextUtils.equals(text, this.text)) return;
        this.text = text;

        char[] chars = text == null ? new char[0] : text.toCharArray();
        glyphs.setText(chars);
        setContentDescription(text);
        glyphs.startAll();
        glyphs.settleAll();

        // Layout is requested only when the desired size moved, while the redraw below happens on
        // every accepted change.
        requestLayoutIfChanged();
        invalidate();
    }

    public String getText() {
        return text;
    }

    private void requestLayoutIfChanged() {
        boolean widthChanged = measuredWidth != computeContentWidth();
        boolean heightChanged = measuredHeight != computeContentHeight();
        if (widthChanged || heightChanged) {
            requestLayout();
        }
    }

    private int computeContentWidth() {
        return (int) glyphs.totalWidth()
                + getPaddingStart()
                + getPaddingEnd();
    }

    private int computeContentHeight() {
        return (int) metrics.getCharHeight(glyphs.lastChar())
                + getPaddingTop()
                + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The unresolved desired sizes are kept for requestLayoutIfChanged; resolveSize then
        // applies the spec, e.g. a desired 60 under AT_MOST 40 gives 40, under UNSPECIFIED 60.
        measuredWidth = computeContentWidth();
        measuredHeight = computeContentHeight();
        setMeasuredDimension(
                resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is the view minus padding: a 100-wide view with 10 start and 10 end padding gets
        // left 10 and right 90.
        contentRect.set(
                getPaddingStart(),
                getPaddingTop(),
                w - getPaddingEnd(),
                h - getPaddingBottom()
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (StringUtils.isEmpty(text)) {
            if (showPlaceholder) {
                // Drawn at the canvas origin through an identity matrix, ignoring padding and
                // gravity.
                canvas.drawBitmap(placeholderBitmap, identityMatrix, null);
            }
            return;
        }

        // save and restore bracket the translations and the clip from drawCentered so they do not
        // leak into later drawing.
        canvas.save();
        drawCentered(canvas);
        canvas.translate(0, metrics.getBaselineOffset());
        glyphs.drawAll(canvas);
        canvas.restore();
        showPlaceholder = false;
    }

    private void drawCentered(Canvas canvas) {
        // Uses the width the columns currently show, not the final total used for measuring.
        float currentTotalWidth = glyphs.currentTotalWidth();
        float currentHeight = metrics.getCharHeight(glyphs.lastChar());
        drawWithGravity(canvas, Gravity.CENTER, contentRect, currentTotalWidth, currentHeight);
    }

    static void drawWithGravity(Canvas canvas, int gravity, Rect container,
                                float w, float h) {
        int contW = container.width();
        int contH = container.height();

        float offX = 0, offY = 0;

        // Gravity constants share bits: TOP and BOTTOM contain the CENTER_VERTICAL bit, and START
        // and END contain CENTER_HORIZONTAL's, so the centering branches fire for them too and the
        // later edge checks must come after to override them. With Gravity.CENTER, as drawCentered
        // passes, only the centering branches apply.
        if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            offY = container.top + (contH - h) / 2f;
        }
        if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            // Example: container left 10, width 80, text width 50 gives offX 10 + 15 = 25; top 5,
            // height 40, text height 20 gives offY 15.
            offX = container.left + (contW - w) / 2f;
        }

        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            offY = 0;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            offY = container.top + (contH - h);
        }

        if ((gravity & Gravity.START) == Gravity.START) {
            offX = 0;
        }
        if ((gravity & Gravity.END) == Gravity.END) {
            offX = container.left + (contW - w);
        }

        canvas.translate(offX, offY);
        // The clip is in translated coordinates, so anything the columns draw outside the w by h
        // text box is cut off.
        canvas.clipRect(0, 0, w, h);
    }
}
