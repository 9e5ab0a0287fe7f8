/*
 * Gives every item equal left and right margins and spaces items vertically. Items at layout
 * positions up to headerCount get no bottom margin and, if headerTop is not -1, headerTop above;
 * the last item gets spacing above and below; all others get spacing above only. With the defaults
 * only position 0 counts as a header and its top stays 0.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int sideOffset;//边距
    private int spacing;//间距
    private int headerTop = -1;
    private int headerCount = 0;


    public VDividerItemDecoration(int sideOffset, int spacing) {
        this.sideOffset = sideOffset;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = sideOffset;
        outRect.right = sideOffset;
        // The comparison is inclusive, so headerCount + 1 positions take the header branch; with 5
        // items and spacing 8, position 0 gets top 0, positions 1 to 3 get top 8, and position 4
        // gets 8 above and below.
        if (parent.getChildLayoutPosition(view) <= headerCount){//头部
            if(headerTop != -1){
                outRect.top = headerTop;
            }
            outRect.bottom = 0;
        } else if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {//尾部
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else {//中间
            outRect.top = spacing;
            outRect.bottom = 0;
        }

    }
}
