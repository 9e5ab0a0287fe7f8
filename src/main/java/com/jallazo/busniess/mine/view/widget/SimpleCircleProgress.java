/*
 * Draws a countdown ring: a full base circle, and a round-capped arc that starts at the top and
 * sweeps clockwise in proportion to wall-clock time since startTime, over durationMs. start
 * records the time and begins a handler loop. Every 50 ms the loop reports elapsed time, schedules
 * itself again and invalidates. Once the duration has passed it calls onFinished and stops. reset
 * restarts the clock, drops pending ticks and redraws once. Colors and stroke width come from the
 * CircleProgress attributes before the paints are built.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

import java.lang.ref.WeakReference;

public class SimpleCircleProgress extends View {
    private final int defaultArcColor = Color.GRAY;
    private int arcColor = defaultArcColor;
    private final int defaultBaseColor = Color.GRAY;
    private int baseColor = defaultBaseColor;
    private final float defaultStrokeWidth = DimenUtils.dp2px(1);
    private float strokeWidth = defaultStrokeWidth;
    private Paint arcPaint;
    private RectF arcRect;
    private Paint basePaint;

    private OnProgressListener progressListener;
    /**
     * Read on every tick and every draw, so changing it during a run moves both the finish time
     * and the arc length at once.
     */
    private long durationMs = 60000;
    /**
     * Stays 0 until start or reset. A draw before then sees a huge elapsed time, and the sweep is
     * clamped to a full 360 degrees.
     */
    private long startTime = 0L;
    private Handler handler;
    private int defaultSize = DimenUtils.dp2px(50);
    /**
     * In Canvas angles 0 is three o'clock and positive angles turn clockwise, so -90 starts the
     * arc at twelve o'clock.
     */
    private int startAngle = -90;
    private int frameIntervalMs = 50;

    public SimpleCircleProgress(Context context) {
        this(context, null);
    }

    public SimpleCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.CircleProgress);
            arcColor = ta.getColor(0, defaultArcColor);
            baseColor = ta.getColor(1, baseColor);
            strokeWidth = ta.getDimension(2, strokeWidth);
            ta.recycle();
        }
    }

    private void initPaints() {
        basePaint = new Paint();
        basePaint.setColor(baseColor);
        basePaint.setStrokeWidth(strokeWidth);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setAntiAlias(true);

        // The no-argument Handler constructor binds to the looper of the thread that builds the
        // view, normally the main thread.
        handler = new CallbackHandler(handlerCallback);

        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec, defaultSize);
        int height = measureHeight(heightMeasureSpec, defaultSize);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the given size. Otherwise the result is defaultSize plus padding, capped by an
     * AT_MOST limit. For example, a 100 px default with 10 px padding on each side under AT_MOST
     * 80 gives min(120, 80) = 80. The result is never below the suggested minimum.
     */
    private int measureWidth(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return Math.max(result, getSuggestedMinimumWidth());
    }

    private int measureHeight(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return Math.max(result, getSuggestedMinimumHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is inset by the stroke width on every side so the stroke stays inside the
        // bounds. A view that is not square gets an oval.
        arcRect.left = strokeWidth;
        arcRect.right = getWidth() - strokeWidth;
        arcRect.bottom = getHeight() - strokeWidth;
        arcRect.top = strokeWidth;
        drawBackground(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        long passTime = System.currentTimeMillis() - startTime;
        // With a 60000 ms duration and 15000 ms elapsed, the sweep is 15000 × 360 / 60000 = 90
        // degrees. Past the duration it is held at 360.
        float sweepAngle = Math.min(passTime * 360f / durationMs, 360f);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(arcRect, 0F, 360, false, basePaint);
    }

    public void setDuration(long ms) {
        this.durationMs = ms;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        // Dropping pending messages first stops repeated start calls from running two tick loops
        // at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        // Message 2 only clears messages and invalidates, so the ring is redrawn once at about
        // zero sweep and does not advance unless something else redraws it.
        handler.sendEmptyMessage(2);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The finish check uses elapsed wall-clock time, not a tick count, so late
                    // ticks do not stretch the run. onFinished fires once because nothing is
                    // scheduled after it, and invalidate still draws the full ring.
                    if ((System.currentTimeMillis() - startTime) >= durationMs) {
                        if (progressListener != null) {
                            progressListener.onFinished();
                        }
                    } else {
                        if (progressListener != null) {
                            progressListener.onProgress(System.currentTimeMillis() - startTime);
                        }
                        handler.sendEmptyMessageDelayed(0, frameIntervalMs);
                    }
                    invalidate();
                    break;
                case 1:
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 2:
                    handler.removeCallbacksAndMessages(null);
                    invalidate();
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    public interface OnProgressListener {
        void onProgress(long passTimeMs);

        void onFinished();
    }

    /**
     * Holds its callback weakly so a pending message does not keep the view alive.
     */
    public static class CallbackHandler extends Handler {
        /**
         * Only the view's handlerCallback field holds the callback strongly, so a queued message
         * does not keep it reachable by itself.
         */
        private WeakReference<Callback> targetRef;

        public CallbackHandler(Callback target) {
            targetRef = new WeakReference<Callback>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the callback has been collected, messages are dropped without any action.
            if (targetRef != null && targetRef.get() != null) {
                targetRef.get().handleMessage(msg);
            }
        }
    }
}
