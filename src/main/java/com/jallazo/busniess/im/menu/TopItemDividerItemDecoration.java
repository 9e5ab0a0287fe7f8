/*
 * Puts a gap above each grid item outside the first row, so rows are separated with no gap over
 * the top row.
 */
package com.jallazo.busniess.im.menu;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing: every row but the first gets the space above it.
 */
public class TopItemDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public TopItemDividerItemDecoration(int space, int spanCount) {
        this.space = space;
        // Clamped to 1, so a zero or negative count still treats only position 0 as the first row.
        this.spanCount = Math.max(spanCount, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 4, items 0 to 3 get 0 and items from 4 onward get space. A position of -1
        // also gets 0.
        outRect.top = position >= spanCount ? space : 0;
    }
}
