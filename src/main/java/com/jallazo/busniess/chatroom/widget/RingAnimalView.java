/*
 * Draws a circular progress ring: a full track circle and, on top, an arc that starts at twelve
 * o'clock and sweeps clockwise through progress degrees (0 to 360). animateProgress drives
 * progress through an ObjectAnimator bound to setProgress, which limits redraws to one per 100 ms
 * except at a full circle. Before each animation a reflective write sets ValueAnimator's duration
 * scale to 1.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jallazo.business.utils.DimenUtils;

import java.lang.reflect.Field;

/**
 * 环形进度条
 *
 */

public class RingAnimalView extends View {
    private int progressColor = 0xFFFFE565;
    private int trackColor = 0;
    /**
     * Replaced by 2dp in initPaints; the progress paint is drawn 0.5px wider than the track.
     */
    private int strokeWidth = 12;

    private Paint trackPaint;
    private Paint progressPaint;
    private RectF arcRect;
    /**
     * Sweep angle in degrees, from 0 to 360.
     */
    private float progress;//进度
    private float arcSize;
    private ObjectAnimator progressAnimator;

    private long lastDrawTime;
    private long currentTime;//当前时间
    private float startProgress;


    public RingAnimalView(Context context) {
        super(context);
        initPaints();
    }

    public RingAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RingAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = DimenUtils.dp(2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        arcSize = getWidth();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth + 0.5f);
        //计算圆的位置
        updateRect();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        progressPaint.setStrokeWidth(strokeWidth + 0.5f);
        trackPaint.setStrokeWidth(strokeWidth);
        updateRect();
    }

    private void updateRect() {
        arcSize = getWidth() - strokeWidth;
        // Insets the rect by the stroke width on every side. Only the width is used, so the ring's
        // size follows the width alone.
        arcRect = new RectF(strokeWidth, strokeWidth, arcSize, arcSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rect is recomputed whenever it no longer matches the current width, which covers
        // views drawn before they were measured and views that were resized.
        if (arcSize != getWidth() - strokeWidth) {
            updateRect();
        }
        trackPaint.setColor(trackColor);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        progressPaint.setColor(progressColor);
        canvas.drawArc(arcRect, -90, progress, false, progressPaint);
    }

    /**
     * duration is the time a full 0-to-360 sweep takes, and animateDuration is the slice to play
     * now. Example: with progress 90 and duration 10000, 2500 ms count as used and 7500 ms are
     * left. An animateDuration of 3000 animates 3000 ms to 198°, while 9000 is capped at 7500 ms
     * and ends at 360°.
     */
    public void animateProgress(float duration, float animateDuration, Animator.AnimatorListener animatorListener) {
        setDurationScaleToOne();
        cancelAnimation();
        float startDuration = progress / 360 * duration;
        float leftDuration = duration - startDuration;
        float dura = animateDuration > leftDuration ? leftDuration : animateDuration;
        float endValue = animateDuration > leftDuration ? 360 : progress + animateDuration / duration * 360;

        startProgress = progress;

        // The property name "Progress" makes the animator call setProgress on every frame and read
        // getProgress.
        progressAnimator = ObjectAnimator.ofFloat(this, "Progress", startProgress, endValue);
        progressAnimator.setDuration((long) dura);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(animatorListener);
        // Redraws at the end, so the final value shows even if the throttle skipped the last
        // update.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * fix 禁用系统设置中 动画关闭时 动画不执行的问题
     */
    private void setDurationScaleToOne() {
        try {
            Field field = getField();
            field.setFloat(null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Field getField() throws NoSuchFieldException {
        Class<ValueAnimator> clazz = ValueAnimator.class;
        // sDurationScale is a private static field, hence the null target in setFloat; any failure
        // is printed, and the animation then runs with the system scale.
        Field field = clazz.getDeclaredField("sDurationScale");
        field.setAccessible(true);
        return field;
    }

    public void cancelAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    public void setProgress(float value) {
        this.progress = value;
        currentTime = System.currentTimeMillis();
        //限制100毫秒重绘一次
        if (currentTime - lastDrawTime > 100) {
            invalidate();
            lastDrawTime = currentTime;
        } else if (progress == 360) {
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    public float getStartProgress() {
        return startProgress;
    }
}
