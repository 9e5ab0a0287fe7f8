/*
 * Measures and places its children left to right, starting a new row when the next child would
 * cross the right padding edge, with fixed gaps between children and between rows. Children are
 * built eagerly: the adapter holds a back-reference to the layout, and each rebuild discards all
 * views and creates and binds one fresh holder per item, with no reuse. Measuring and layout apply
 * the same wrap test, so rows are placed as they were measured.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, wrapping to a new row when one is full. Children come from a
 * RouteeAdapter; notifyDataSetChanged rebuilds them.
 */
public class RouteeFlowLayout extends ViewGroup {

    /**
     * Gaps in pixels; both start at 8dp, scaled by the display density.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private RouteeAdapter adapter;

    public RouteeFlowLayout(Context context) {
        this(context, null);
    }

    public RouteeFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    public void setSpacing(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
        requestLayout();
    }

    public void setAdapter(RouteeAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null; this back-reference lets its notifyDataSetChanged call
        // rebuild.
        adapter.layout = this;
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            RouteeViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child that starts a row (x is 0) never wraps, so one wider than the space still
            // gets its own row. Example: maxWidth 300, spacing 8, three children 100 wide; x runs
            // 108 then 216, and the third gives 316 > 300, so it wraps and widest is 200. With an
            // unspecified width nothing wraps.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + horizontalSpacing;
            widest = Math.max(widest, x - horizontalSpacing);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight;
        // A bounded width reports the full given size; an unbounded one reports the widest row
        // plus padding, and resolveSize then applies the spec.
        int width = unbounded ? widest : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width + (unbounded ? getPaddingLeft() + getPaddingRight() : 0), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in parent coordinates; it matches the measure pass, where x ran from 0
        // against the width minus both paddings.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                y += rowHeight + verticalSpacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /** Supplies the flow layout's children. */
    public abstract static class RouteeAdapter {
        RouteeFlowLayout layout;

        public abstract int getCount();

        public abstract RouteeViewHolder onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(RouteeViewHolder holder, int position);

        public void notifyDataSetChanged() {
            if (layout != null) {
                layout.rebuild();
            }
        }
    }

    /** Holds one child view. */
    public static class RouteeViewHolder {
        public final View itemView;

        public RouteeViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
