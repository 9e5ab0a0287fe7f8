/*
 * Custom view that draws a faint full ring and, on top of it, a rounded arc whose sweep follows
 * progress from 0 to 1. start() replaces any running animator with a new linear ValueAnimator
 * lasting duration milliseconds, and each update stores the value and redraws. The end listener
 * tells a cancel apart from a natural finish, so only a completed run calls onComplete. stop() and
 * detaching from the window both cancel without reporting, and stop() also resets the ring to
 * empty.
 */
package com.jallazo.busniess.mine.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top over a set duration; the listener hears when it is
 * full. stop() halts it and empties the ring without reporting.
 */
public class CircleProgress extends View {

    public interface OnCompleteListener {
        void onComplete();
    }

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * In milliseconds. It is read only when start() builds the animator, so a change affects the
     * next start only.
     */
    private long duration = 3000;
    private float progress;
    private ValueAnimator animator;
    private OnCompleteListener listener;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, e.g. 9 px on a density-3 screen. Both paints share the width so the arc
        // sits exactly on the base ring.
        float stroke = getResources().getDisplayMetrics().density * 3;
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(stroke);
        basePaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFF7B9B);
    }

    public void setProgressDuration(long durationMs) {
        this.duration = durationMs;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cancels the old animator first so that two animators never write progress at once. The
        // old run's cancel flag keeps it from reporting completion.
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A flag for each animator, needed because ValueAnimator calls onAnimationEnd after
            // onAnimationCancel. Without it, a cancelled run would also report completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        stopAnimator();
        // Unlike detaching, stop() also clears progress, so the next draw shows an empty ring.
        progress = 0f;
        invalidate();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the animator from updating a detached view; progress keeps its last value.
        stopAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke because the stroke is drawn centered on the oval;
        // this keeps it inside the padded bounds. A 9 px stroke, for example, insets the oval by
        // 4.5 px.
        float half = arcPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(rect, 0, 360, false, basePaint);
        // -90 degrees is the top and the sweep grows clockwise; for example, progress 0.25 draws
        // 90 degrees, ending at the right side.
        canvas.drawArc(rect, -90, 360 * progress, false, arcPaint);
    }
}
