/*
 * Gives each cell of the room grid its spacing. Eligible cells in one column get a 5 dp left
 * inset, chosen by position parity that flips after a split position, and rows get vertical gaps.
 * Header positions get the configured top spacing or none, and the last item gets the vertical
 * spacing both above and below. The value set through setSplitPosition, compared with headerCount
 * and BaseMainRoomListPager.bannerPosition, decides which positions get the left inset.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.main.view.pager.sub.BaseMainRoomListPager;

public class MainCpRoomItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * -1 means no configured top spacing, and headers then get a top of 0.
     */
    private int topSpacing = -1;
    /**
     * Stays 0 until setSplitPosition is called.
     */
    private int splitPosition;
    private int headerCount = 0;

    public MainCpRoomItemDecoration(int hSpacing, int vSpacing, int topSpacing, int headerCount) {
        horizontalSpacing = hSpacing;
        verticalSpacing = vSpacing;
        this.topSpacing = topSpacing;
        this.headerCount = headerCount;
    }

    public void setSplitPosition(int pos) {
        splitPosition = pos;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Only positions from headerCount − 1 through the one before the last get a left value
        // from this block.
        if (position >= headerCount - 1 && position < state.getItemCount() - 1) {
            if (splitPosition > headerCount - 1) {
                // For example, with headerCount 1 and split 7: positions 2, 4 and 6 before the
                // split and 9 and 11 after it get 5 dp, while 7 itself gets 0, so the parity flips
                // across the split.
                if ((position < splitPosition && position % 2 == 0)
                        || (position > splitPosition && position % 2 == 1)) {
                    outRect.left = DimenUtils.dp(5);
                } else {
                    outRect.left = 0;
                }

                // When the split sits at the banner position, the banner gets the inset and the
                // cell after it gets none, overriding the parity rule for those two cells.
                if (splitPosition == BaseMainRoomListPager.bannerPosition && position == BaseMainRoomListPager.bannerPosition) {
                    outRect.left = DimenUtils.dp(5);
                }
                if (splitPosition == BaseMainRoomListPager.bannerPosition && position == BaseMainRoomListPager.bannerPosition + 1) {
                    outRect.left = 0;
                }
            } else if (splitPosition == headerCount - 1) {
                outRect.left = 0;
            } else if (splitPosition == 1) {
                outRect.left = 0;
            } else {
                // In every remaining case, even positions get the inset.
                if (position % 2 == 0) {
                    outRect.left = DimenUtils.dp(5);
                } else {
                    outRect.left = 0;
                }
            }
        }
        // Headers get no gap below, so the first row's own top gap separates them from the list.
        if (position < headerCount) {
            if (topSpacing != -1) {
                outRect.top = topSpacing;
            } else {
                outRect.top = 0;
            }
            // When the list is just the headers plus one item and a split is set, the last header
            // gets the vertical gap above it instead.
            if (state.getItemCount() - 1 == headerCount && position == headerCount - 1 && splitPosition > 0) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = 0;
        } else if (position == state.getItemCount() - 1) {
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        } else {
            // Gaps between rows come only from each lower row's top offset, so no gap is counted
            // twice.
            outRect.top = verticalSpacing;
            outRect.bottom = 0;
        }
    }

}
