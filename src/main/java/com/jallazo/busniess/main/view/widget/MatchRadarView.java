/*
 * Draws a radar animation and a ring of avatar images in a FrameLayout. A private RadarCanvas
 * child paints the rings and the rotating beam. A ValueAnimator feeds it the beam angle. A
 * self-reposting Runnable fades in the next avatar from a fixed pool of image views. The avatar
 * loop runs only while the scan animator exists; startScan creates it, and stop or detaching from
 * the window ends both. setData may be called before or after start: the loop begins on whichever
 * comes last with a non-empty list.
 */
package com.jallazo.busniess.main.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-match radar: rings, a rotating scan beam, and the avatars of users waiting to be
 * matched, which pop up one after another around the centre while it scans.
 */
public class MatchRadarView extends FrameLayout {
    /**
     * This is the number of avatar slots placed around the centre, and the size of the view pool
     * built in the constructor.
     */
    private static final int MAX_AVATARS = 6;

    private final RadarCanvas radarCanvas;
    /**
     * The pool is created once. Slots are reused cyclically by showNextAvatar rather than adding
     * new views.
     */
    private final List<ImageView> avatarViews = new ArrayList<>();
    private final List<String> avatars = new ArrayList<>();
    private ValueAnimator scanAnimator;
    private long scanDuration = 2000;
    private long avatarInterval = 1500;
    /**
     * Counts avatars shown since the last setData. It picks both the slot (modulo MAX_AVATARS) and
     * the URL (modulo the list size).
     */
    private int nextAvatar;
    private final Runnable avatarRunnable = new Runnable() {
        @Override
        public void run() {
            showNextAvatar();
            // The Runnable reposts itself after each avatar, so the loop continues until
            // removeCallbacks is called.
            postDelayed(this, avatarInterval);
        }
    };

    public MatchRadarView(Context context) {
        this(context, null);
    }

    public MatchRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radarCanvas = new RadarCanvas(context);
        addView(radarCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 36 dp to pixels. On a density of 3.0 that gives 108 px per avatar.
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_AVATARS; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setVisibility(GONE);
            // Every avatar starts centred. showNextAvatar later moves it out with a translation.
            addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
            avatarViews.add(imageView);
        }
    }

    /**
     * Colours of the rings: inner and outer.
     */
    public void setRadarColor(int innerColor, int outerColor) {
        radarCanvas.innerRingColor = innerColor;
        radarCanvas.outerRingColor = outerColor;
        radarCanvas.invalidate();
    }

    /**
     * Colours of the scan beam: its leading and trailing edge.
     */
    public void setRadarColors(int startColor, int endColor) {
        radarCanvas.beamStartColor = startColor;
        radarCanvas.beamEndColor = endColor;
        radarCanvas.shaderDirty = true;
        radarCanvas.invalidate();
    }

    public void setData(List<String> headList) {
        avatars.clear();
        if (headList != null) {
            avatars.addAll(headList);
        }
        nextAvatar = 0;
        for (ImageView view : avatarViews) {
            view.setVisibility(GONE);
        }
        // Clears any pending loop so that two Runnables never run at once.
        removeCallbacks(avatarRunnable);
        // The loop is restarted only while a scan is running. Before start, the new list waits for
        // startScan to post the loop.
        if (scanAnimator != null && !avatars.isEmpty()) {
            post(avatarRunnable);
        }
    }

    public void start() {
        startScan(scanDuration, avatarInterval);
    }

    /**
     * One beam turn takes scanDuration ms; a new avatar shows every interval ms.
     */
    public void startScan(long scanDuration, long interval) {
        // Both values are clamped to at least 100 ms. For example, startScan(50, 0) runs with 100
        // ms and 100 ms.
        this.scanDuration = Math.max(100, scanDuration);
        this.avatarInterval = Math.max(100, interval);
        // A previous animator is cancelled so that two animators never drive the angle.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        // Each repeat sweeps 0 to 360 degrees linearly over scanDuration, with infinite repeats.
        scanAnimator = ValueAnimator.ofFloat(0f, 360f);
        scanAnimator.setDuration(this.scanDuration);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radarCanvas.angle = (float) animation.getAnimatedValue();
                radarCanvas.invalidate();
            }
        });
        scanAnimator.start();
        // Removing before posting leaves exactly one avatar loop.
        removeCallbacks(avatarRunnable);
        if (!avatars.isEmpty()) {
            post(avatarRunnable);
        }
    }

    public void stop() {
        // Nulling the animator also stops setData from restarting the loop. Avatars already shown
        // stay visible.
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        removeCallbacks(avatarRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the infinite animator and the repeating Runnable.
        stop();
    }

    private void showNextAvatar() {
        // Before layout the width is 0. The counter is not advanced, so the same avatar is tried
        // on the next tick.
        if (avatars.isEmpty() || getWidth() == 0) {
            return;
        }
        // Slots and URLs cycle independently. With 3 URLs, count 4 uses slot 4 and URL index 1.
        int slot = nextAvatar % MAX_AVATARS;
        String url = avatars.get(nextAvatar % avatars.size());
        nextAvatar++;
        ImageView view = avatarViews.get(slot);
        // Slots are 60 degrees apart, offset by 30. Slot 0 sits at 30 degrees and slot 1 at 90
        // degrees, straight below the centre, because screen y points down.
        double angle = Math.toRadians(slot * 360.0 / MAX_AVATARS + 30);
        // The radius is 0.32 of the shorter side. A 300 x 400 view gives 96 px.
        float radius = Math.min(getWidth(), getHeight()) * 0.32f;
        view.setTranslationX((float) (Math.cos(angle) * radius));
        view.setTranslationY((float) (Math.sin(angle) * radius));
        view.setAlpha(0f);
        view.setVisibility(VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * Paints the rings and the beam. The outer view writes its fields directly and then calls
     * invalidate.
     */
    private static class RadarCanvas extends View {
        int innerRingColor = 0x33FFFFFF;
        int outerRingColor = 0x33FFFFFF;
        int beamStartColor = 0x66FFFFFF;
        int beamEndColor = Color.TRANSPARENT;
        float angle;
        /**
         * SweepGradient bakes in the centre and the colours. It is rebuilt lazily on the next draw
         * after a size or colour change.
         */
        boolean shaderDirty = true;
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RadarCanvas(Context context) {
            super(context);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            shaderDirty = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            // With zero size there is nothing to draw, and the gradient would have no sensible
            // centre.
            if (radius <= 0) {
                return;
            }
            ringPaint.setColor(innerRingColor);
            // The inner rings are at one third and two thirds of the radius.
            canvas.drawCircle(cx, cy, radius * 0.33f, ringPaint);
            canvas.drawCircle(cx, cy, radius * 0.66f, ringPaint);
            ringPaint.setColor(outerRingColor);
            // A stroke straddles its path, so the outer ring is inset by the stroke width to keep
            // it inside the view.
            canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth(), ringPaint);
            if (shaderDirty) {
                // Along one turn the colour goes from transparent, to the end colour at 0.75, to
                // the start colour at 1.0. The brightest edge is at the end of the sweep, with the
                // fading tail behind it.
                beamPaint.setShader(new SweepGradient(cx, cy,
                        new int[]{Color.TRANSPARENT, beamEndColor, beamStartColor},
                        new float[]{0f, 0.75f, 1f}));
                shaderDirty = false;
            }
            // Rotating the canvas by angle turns the beam without rebuilding the shader. restore
            // undoes the rotation.
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(cx, cy, radius, beamPaint);
            canvas.restore();
        }
    }
}
