/*
 * Draws a ring that empties as a countdown runs. The arc starts at twelve o'clock and sweeps
 * progress times 360 degrees. A reused ValueAnimator drives progress from 1 down to 0 over the
 * requested time. Stroke width and color come from styled attributes, and an optional horizontal
 * gradient replaces the color.
 */
package com.jallazo.busniess.chatroom.grab_song;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.jallazo.wockaihei.R;

public class CountDownProgress extends View {
    private Paint paint;
    private float strokeWidth = 10f;
    private int strokeColor = 0xffffffff;
    /**
     * Fraction of the ring still shown, 1 for full and 0 for empty.
     */
    private float progress = 1f;


    private int gradientStart, gradientEnd;

    public CountDownProgress(Context context) {
        this(context, null);
    }

    public CountDownProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CountDownProgress);
        // Unset attributes fall back to a 10 px stroke and opaque white.
        strokeWidth = styledAttributes.getDimension(0, 10f);

        strokeColor = styledAttributes.getColor(1, 0xffffffff);


        styledAttributes.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStrokeCap(Paint.Cap.ROUND);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient shader is built only here, so colors set after the view is sized apply at
        // its next size change; a zero for either color keeps the plain stroke color.
        if (gradientStart != 0 && gradientEnd != 0) {
            Shader shader = new LinearGradient(0, 0, getWidth(), 0, gradientStart, gradientEnd, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    public void setGradientColors(int startColor, int endColor) {
        gradientStart = startColor;
        gradientEnd = endColor;
    }

    public void setStrokeW(@IntRange(from = 0) int width) {
        strokeWidth = width;
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the ring is not clipped: a 100 px view with a 10
        // px stroke uses 5 to 95, and progress 0.25 draws 90 degrees from twelve to three o'clock.
        canvas.drawArc(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2, -90f, progress * 360f, false, paint);


    }

    ValueAnimator animator;

    public void startCountDown(@IntRange(from = 0) long time) {
        // Negative durations are clamped to zero.
        if (time < 0) {
            time = 0;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
        }
        animator.setDuration(time);
        // Clearing old listeners keeps one update listener on the reused animator across calls.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The fraction counts up, so 0.3 of the way through the run leaves progress at
                // 0.7.
                progress = 1f - valueAnimator.getAnimatedFraction();
                postInvalidate();
            }
        });
        animator.start();
        postInvalidate();

    }

    public void cancelCountDown() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation and strips its listeners once the view is off screen; a later
        // startCountDown adds its update listener again.
        cancelCountDown();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }

    }
}
