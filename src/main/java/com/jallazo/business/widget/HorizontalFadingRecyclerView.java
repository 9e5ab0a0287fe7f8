/*
 * Turns on horizontal fading edges of 24 dp in the constructor and forces both vertical edge
 * strengths to zero, so only the sides fade.
 */
package com.jallazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose left and right edges fade out.
 */
public class HorizontalFadingRecyclerView extends RecyclerView {

    public HorizontalFadingRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(true);
        // The dp length is scaled by hand: at density 3 the fade is 72 px.
        setFadingEdgeLength((int) (24 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
