/*
 * Draws an image and covers it with a colour whose wavy top edge sinks as a countdown runs.
 * startProgress sets up an ObjectAnimator that drives setUpdateProgress from the duration down to
 * 0. Each value becomes the fill line fillY, and onDraw paints the bitmap and then a wave path
 * limited to the bitmap's pixels. While progress is below the maximum, each onDraw shifts the wave
 * and posts another invalidate. The loop ends when progress reaches 0, stopProgress pauses it, or
 * the host Activity is destroyed.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/***
 * 显示图片，并且支持波浪效果填充图片
 */
public class CustomFillImageProgressView extends View {
    private Paint fillPaint;
    private Paint bitmapPaint;
    private Path wavePath = new Path();
    private int maxProgress = 900;
    private int progress = 480;
    private float fillY = 0;
    private float waveAmplitude = DimenUtils.dp2px(3);  //波浪振幅
    private float waveWidth = 100;      //周期
    private float waveSpeed = 1;
    private float waveOffset = 0;
    private float viewWidth = DimenUtils.dp2px(48);
    private float viewHeight = DimenUtils.dp2px(45);
    private int bitmapResId;
    private Bitmap bitmap;
    private int startColor = Color.parseColor("#FFFFFF");
    private int endColor = Color.parseColor("#FFFFFF");
    private boolean paused = false;
    private ObjectAnimator animator;

    public CustomFillImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rendering in a software layer lets the SRC_ATOP fill in onDraw combine with the bitmap
        // pixels drawn just before it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CustomFillImageProgressView);
        // -1 marks no image, and onDraw then never draws the wave, even if setBitmap supplies a
        // bitmap later.
        bitmapResId = t.getResourceId(0, -1);
        if (bitmapResId != -1) {
            bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
        }
        t.recycle();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(startColor);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // A quarter of the width, so one full wave cycle of four waveWidths spans the view;
        // onMeasure recomputes it from the measured size.
        waveWidth = viewWidth / 4f;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void startProgress(int duration, int maxProgress) {
        progress = duration;
        this.maxProgress = maxProgress;
        // fillY is the distance from the top to the fill line: with maxProgress 900, duration 480
        // and a 45px height it is 420 / 900 × 45 = 21px, leaving the lower 24px filled.
        fillY = (float) (maxProgress - duration) * 1f / maxProgress * viewHeight;
        paused = false;
        postInvalidate();
        if (animator != null) {
            animator.cancel();
        }
        // "updateProgress" is resolved to setUpdateProgress by reflection, so renaming that method
        // stops the animation; the value falls linearly from duration to 0 over duration ms, so
        // progress equals the milliseconds left.
        animator = ObjectAnimator.ofInt(this, "updateProgress", new int[]{duration, 0});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void setUpdateProgress(int updateProgress) {
        progress = updateProgress;
        fillY = (float) (maxProgress - updateProgress) * 1f / maxProgress * viewHeight;
        postInvalidate();
    }

    public void stopProgress() {
        paused = true;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        //避免无progress的状态下出现波浪
        if (paused || progress == 0 || viewWidth == 0 || bitmapResId == -1 || bitmap == null) {
            if (bitmap != null && width != 0) {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), bitmapPaint);
            }
            return;
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), bitmapPaint);
        // SRC_ATOP keeps the fill only where the bitmap already has pixels, so transparent parts
        // of the image stay uncovered.
        fillPaint.setXfermode((new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)));
        buildWavePath();
        canvas.drawPath(wavePath, fillPaint);
        // Redraws are requested only from advanceWave, so a full fill draws once and then stops
        // animating.
        if (progress < maxProgress) {
            advanceWave();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        waveWidth = viewWidth / 4f;
        fillY = (float) (maxProgress - progress) * 1f / maxProgress * viewHeight;
    }

    private void buildWavePath() {
        wavePath.reset();
        if (progress < maxProgress) {
            // The path starts one cycle (4 × waveWidth, the view width) left of the edge, plus
            // waveOffset; each iteration adds a crest and a trough spanning 4 waveWidths, and the
            // loop runs 5 times, so the visible width is covered at any offset.
            wavePath.moveTo(waveOffset - waveWidth * 4, fillY);
            for (int i = 0; i <= viewWidth / waveWidth; i++) {
                wavePath.rQuadTo(waveWidth, -waveAmplitude, waveWidth * 2, 0);
                wavePath.rQuadTo(waveWidth, waveAmplitude, waveWidth * 2, 0);
            }
        } else {
            // At or above maxProgress the top is a flat line at y 0, so the whole view is filled.
            wavePath.moveTo(0, 0);
            wavePath.lineTo(viewWidth, 0);
        }
        // Closing the path along the bottom edge makes the area below the wave line the filled
        // region.
        wavePath.lineTo(viewWidth, viewHeight);
        wavePath.lineTo(0, viewHeight);
        wavePath.close();
    }


    private void advanceWave() {
        // The offset wraps after one cycle, where the wave shape repeats, so the jump back to 0 is
        // not visible; the clamp stops overshoot when waveSpeed does not divide the cycle evenly.
        if (waveOffset >= waveWidth * 4) {
            waveOffset = 0;
        }
        waveOffset += waveSpeed;
        if (waveOffset > waveWidth * 4) {
            waveOffset = waveWidth * 4;
        }
        postInvalidate();
        // stopProgress only sets paused, which makes the next onDraw return before advanceWave and
        // so ends the redraw loop.
        if(getContext() instanceof Activity){//若Context是Activity，其处于已销毁状态
            if (ActivityUtils.isActivityDestroyed((Activity)getContext())) {
                stopProgress();
            }
        }
    }

}
