/*
 * Draws a progress arc and an expanding, fading circle in onDraw from two fields. progress is
 * clamped to 0-100 by setProgress, and spread runs from 0 to 1 over one second, driven by the
 * animator that start creates. Each setter and each animation frame calls invalidate, so changes
 * appear on the next draw. The animator is cancelled on detach, so it stops redrawing a removed
 * view.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The three-CP heart meter: a filled ring to the given progress (0-100) that spreads outwards
 * once when started.
 */
public class RoomSpreadView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spreadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float spread;
    private ValueAnimator animator;

    public RoomSpreadView(Context context) {
        this(context, null);
    }

    public RoomSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels through the display density; the spread circle reuses
        // the same width.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        spreadPaint.setStyle(Paint.Style.STROKE);
        spreadPaint.setStrokeWidth(ringPaint.getStrokeWidth());
    }

    public void setColors(int ringColor, int spreadColor) {
        ringPaint.setColor(ringColor);
        spreadPaint.setColor(spreadColor);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void start() {
        // Cancelling the running pulse first means only one animator updates spread at a time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            spread = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insetting by the stroke keeps the arc inside the view. For example, a 100 by 60 px view
        // at density 2 gives a radius of min(50, 30) - 4 = 26.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 sweeps 90
        // degrees.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360f * progress / 100f, false, ringPaint);
        // The circle is drawn only mid-animation. It grows from 60% to 100% of the radius while
        // its alpha falls from 255, so at spread 0.5 it has radius 0.8r and alpha 127.
        if (spread > 0f && spread < 1f) {
            spreadPaint.setAlpha((int) (255 * (1f - spread)));
            canvas.drawCircle(cx, cy, radius * (0.6f + 0.4f * spread), spreadPaint);
        }
    }
}
