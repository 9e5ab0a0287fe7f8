/*
 * Paints a TextView's glyphs with a horizontal linear gradient. The shader is rebuilt whenever the
 * width or the colours change.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text painted with a left-to-right colour gradient over its width.
 */
public class GradientTextView extends AppCompatTextView {
    /**
     * ARGB values that are used until setGradientColors replaces them.
     */
    private int startColor = 0xFFFFE37A;
    private int endColor = 0xFFFF9A3C;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Before the first layout the width is 0 and applyGradient does nothing. onSizeChanged
        // then applies the gradient once the real width is known.
        applyGradient(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w);
    }

    /**
     * The gradient runs from x 0 to the view width. CLAMP repeats the end colours beyond that
     * range.
     */
    private void applyGradient(int width) {
        if (width > 0) {
            getPaint().setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }
}
