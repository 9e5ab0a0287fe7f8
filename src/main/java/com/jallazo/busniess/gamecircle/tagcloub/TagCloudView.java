/*
 * Places the adapter's child views as points on a rotating sphere and moves them again every 40 ms
 * tick. setAdapter hands this view to the adapter and rebuilds the children. rebuild, size changes
 * and each tick all end in layoutTags, which positions, scales and raises each child by its depth.
 * The tick is posted on attach and removed on detach, so rotation runs only while the view is
 * attached.
 */
package com.jallazo.busniess.gamecircle.tagcloub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tags spread over a sphere that turns slowly while {@link #a} is 1 (0 stops it). Near tags are
 * drawn larger and in front.
 */
public class TagCloudView extends FrameLayout implements Runnable {

    /** 1 = turning, 0 = still. */
    public int a = 1;

    private TagCloudAdapter adapter;
    /**
     * Rotation in radians added to every tag's theta. It grows by 0.01 per 40 ms tick, about 0.25
     * rad per second, and is never wrapped.
     */
    private float angle;

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must not be null, since attach is called on it before any check.
     */
    public void setAdapter(TagCloudAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    void rebuild() {
        // Old children are removed first, so repeated rebuilds do not stack duplicate tags.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(getContext(), i, this);
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Before the first layout the width is 0 and layoutTags returns early; onSizeChanged
        // places the tags later.
        layoutTags();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this, 40);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting tick, which would otherwise keep posting after detach.
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // Any value other than 1 freezes the angle, but the tick keeps reposting, so setting it
        // back to 1 resumes the turn.
        if (a == 1) {
            angle += 0.01f;
            layoutTags();
        }
        postDelayed(this, 40);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutTags();
    }

    private void layoutTags() {
        int count = getChildCount();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        // The radius is 80% of half the shorter side, so a 1000x600 view gives 300 * 0.8 = 240 px.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Fibonacci sphere: even spread of count points.
            double y = 1 - (i + 0.5) * 2.0 / count;
            double r = Math.sqrt(1 - y * y);
            // The golden angle π(3−√5), about 2.4 rad, spaces the tags around the axis. Adding
            // angle turns all of them together about the vertical axis.
            double theta = i * Math.PI * (3 - Math.sqrt(5)) + angle;
            double x = Math.cos(theta) * r;
            double z = Math.sin(theta) * r;
            // Maps z from [-1, 1] to [0, 1]: back 0, middle 0.5, front 1.
            float depth = (float) ((z + 1) / 2);
            // Subtracting half the child's size centres the child on the projected point, not its
            // top-left corner.
            child.setTranslationX((float) (getWidth() / 2f + x * radius - child.getWidth() / 2f));
            child.setTranslationY((float) (getHeight() / 2f + y * radius - child.getHeight() / 2f));
            // Scale runs from 0.6 at the back to 1.0 at the front, so depth 0.5 gives 0.8.
            float scale = 0.6f + 0.4f * depth;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // A higher translationZ draws nearer tags above farther ones.
            child.setTranslationZ(depth);
            if (adapter != null) {
                // Passes 1 and a value that runs from 0.3 at the back to 1.0 at the front.
                adapter.transformPage(i, child, 1, 0.3f + 0.7f * depth);
            }
        }
    }
}
