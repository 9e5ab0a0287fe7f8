/*
 * Spaces items vertically like VDividerItemDecoration but with a left margin only and a right
 * margin of zero. Positions up to headerCount are headers with no bottom margin and an optional
 * headerTop, the last item gets spacing above and below, and the rest get spacing above. The
 * four-argument constructor is the only way to set headerTop and headerCount.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VLeftDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int leftOffset;//左边距
    private int spacing;//间距
    private int headerTop = -1; // 第一个头部item距离顶部距离
    private int headerCount = 0; // 头部数量

    public VLeftDividerItemDecoration(int leftOffset, int spacing) {
        this.leftOffset = leftOffset;
        this.spacing = spacing;
    }

    /**
     * E.g. headerTop 12 and headerCount 1 give positions 0 and 1 a top of 12 and no bottom, since
     * the header test below is inclusive.
     */
    public VLeftDividerItemDecoration(int leftOffset, int spacing, int headerTop, int headerCount) {
        this.leftOffset = leftOffset;
        this.spacing = spacing;
        this.headerTop = headerTop;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftOffset;
        outRect.right = 0;
        // Inclusive check: with the default headerCount 0, only position 0 is a header.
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
