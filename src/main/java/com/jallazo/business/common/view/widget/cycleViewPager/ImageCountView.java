/*
 * Keeps one ImageView child per dot and redraws all of them whenever the count, the selected index
 * or the drawables change. setCountNum rebuilds the children, and refresh() gives the child at
 * selected the selected drawable and every other child the normal one. Until setDotDrawables is
 * called, the dots use two stock platform drawables.
 */
package com.jallazo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots: countNum dots, the one at selectOrder drawn with the selected drawable.
 */
public class ImageCountView extends LinearLayout {

    private int count;
    private int selected;
    private int selectedRes = android.R.drawable.presence_online;
    private int normalRes = android.R.drawable.presence_invisible;

    public ImageCountView(Context context) {
        this(context, null);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotDrawables(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        refresh();
    }

    /** Same as setDotDrawables: the selected dot's and the other dots' drawables. */
    public void update(int selectedRes, int normalRes) {
        setDotDrawables(selectedRes, normalRes);
    }

    public void setCountNum(int count) {
        this.count = count;
        // Old dots are dropped first, so calling this again rebuilds the row rather than appending
        // to it. A count of 0 or less leaves no dots.
        removeAllViews();
        // 3dp on each side, so neighbouring dots sit 6dp apart; at density 3.0 that is 9px per
        // side.
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            addView(dot, lp);
        }
        refresh();
    }

    public void setSelectOrder(int position) {
        // A position outside 0..count-1 matches no child, so every dot then shows the normal
        // drawable.
        selected = position;
        refresh();
    }

    private void refresh() {
        // Loops over the children actually present rather than over count.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == selected ? selectedRes : normalRes);
        }
    }
}
