/*
 * Sets per-item grid offsets for a list whose items follow headerCount header rows. Positions are
 * shifted past the headers to find each item's column, the first grid row can get its own top
 * margin, and column 0 is given different side offsets from the other columns.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RefreshGridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private int headerCount;
    private int leftOffset;
    private int gap;
    private int firstRowTop;

    public RefreshGridDividerItemDecoration(int spacing, int spanCount, int headerCount, int leftOffset, int gap, int firstRowTop) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.leftOffset = leftOffset;
        this.gap = gap;
        this.firstRowTop = firstRowTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int headerViewAdapterPosition = parent.getChildAdapterPosition(view);
        // Shifts past the headers so the first grid item gets position 0; e.g. with one header,
        // raw position 3 becomes 2.
        int adapterPosition = headerViewAdapterPosition - headerCount;
        // The view at raw adapter position 0 gets no offsets when headers are configured.
        if(headerCount != 0 && adapterPosition == - headerCount) {
            return;
        }
        // With spanCount 2, shifted position 5 is in column 1.
        int column = adapterPosition % spanCount;
        // -1 turns off the special first-row margin; otherwise every item in the first row
        // (shifted positions 0 to spanCount - 1) gets firstRowTop.
        if(firstRowTop != -1) {
            if (adapterPosition < spanCount) {
                outRect.top = firstRowTop;
            } else {
                outRect.top = spacing;
            }
        }else{
            outRect.top = spacing;
        }
        // Bottom stays at zero. With leftOffset 16, spacing 8 and gap 4, column 0 gets left 16 and
        // right 8, and other columns get left 16 - 8 + 4 = 12 and right 16.
        if (column == 0) {
            outRect.left = leftOffset;
            outRect.right = spacing;
        } else {
            outRect.left = leftOffset - spacing + gap;
            outRect.right = leftOffset;
        }

    }

}
