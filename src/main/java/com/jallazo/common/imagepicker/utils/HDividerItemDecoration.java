/*
 * Sets per-item offsets from the adapter position; nothing is drawn, so the gaps show the list's
 * own background.
 */
package com.jallazo.common.imagepicker.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps for a horizontal list: space between items, and edge before the first and after the last.
 */
public class HDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public HDividerItemDecoration(int space) {
        this(space, 0);
    }

    public HDividerItemDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 3 items, space 8 and edge 16, the lefts are 16, 8 and 8, and only the last item
        // gets a right offset of 16. A single item gets edge on both sides.
        outRect.left = position == 0 ? edge : space;
        outRect.right = position == count - 1 ? edge : 0;
    }
}
