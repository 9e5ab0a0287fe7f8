/*
 * Gives every RecyclerView item the same fixed pixel offsets on all four sides.
 */
package com.jallazo.business.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same left, right, top and bottom offset round every item.
 */
public class ComprehensiveItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public ComprehensiveItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, unlike the constructor's order; neighbouring
        // offsets add up, so bottom 8 plus top 8 leaves 16 between stacked items.
        outRect.set(left, top, right, bottom);
    }
}
