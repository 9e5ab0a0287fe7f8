package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid list: spanCount columns, headerCount leading items (headers) left alone,
 * the outer left/right margin (edge), the gap between columns and the gap between rows.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int headerCount;
    private final int edge;
    private final int columnGap;
    private final int rowGap;

    public GridDividerItemDecoration(int spanCount, int headerCount, int edge, int columnGap, int rowGap) {
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.edge = edge;
        this.columnGap = columnGap;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Spread the outer margins and inner gaps so every column ends up the same width.
        int total = edge * 2 + columnGap * (spanCount - 1);
        int each = total / spanCount;
        outRect.left = edge + column * (columnGap - each);
        outRect.right = each - outRect.left;
        outRect.top = position < spanCount ? 0 : rowGap;
    }
}
