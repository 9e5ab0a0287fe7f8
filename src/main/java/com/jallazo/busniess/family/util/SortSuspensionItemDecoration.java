/*
 * Works in three passes over the same list. getItemOffsets reserves suspensionHeight above each
 * row that starts a tag. onDraw paints a header into that gap. onDrawOver paints the sticky header
 * of the first visible row over the children, pushing it up as the next tag's row arrives. The
 * list is held by reference and read on every pass, so it must be the very list the adapter shows,
 * or positions drift. The setters return this for chaining.
 */
package com.jallazo.busniess.family.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.family.SuspensionItem;

import java.util.List;

/**
 * Group headers over a list whose items are SuspensionItems (members by role, search results by
 * kind): a header is drawn above the first item of each tag, and the current group's header stays
 * pinned at the top. Rows the adapter adds before the data (a refresh header) are skipped.
 */
public class SortSuspensionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Position p here is adapter position p + headerOffset.
     */
    private final List<?> items;
    private final RecyclerView recyclerView;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Defaults in pixels: a 60 px header, text 40 px from the left padding, and a 32 px text size
     * set in the constructor.
     */
    private int suspensionHeight = 60;
    private int paddingLeft = 40;
    /**
     * Extra space added only above the header of data item 0.
     */
    private int paddingTop = 0;
    /**
     * Eight values, an x and y radius for each of the four corners, as Path.addRoundRect takes
     * them. Used only for the header of item 0 in onDraw.
     */
    private float[] cornerRadii;

    public SortSuspensionItemDecoration(Context context, List<?> items, RecyclerView recyclerView) {
        this(context, items, recyclerView, Typeface.DEFAULT);
    }

    public SortSuspensionItemDecoration(Context context, List<?> items, RecyclerView recyclerView, Typeface typeface) {
        this.items = items;
        this.recyclerView = recyclerView;
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(32);
        textPaint.setColor(0xFF333333);
        bgPaint.setColor(0xFFF5F5F5);
    }

    public SortSuspensionItemDecoration setTextSize(float size) {
        textPaint.setTextSize(size);
        return this;
    }

    public SortSuspensionItemDecoration setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public SortSuspensionItemDecoration setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public SortSuspensionItemDecoration setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public SortSuspensionItemDecoration setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
        return this;
    }

    public SortSuspensionItemDecoration setSuspensionHeight(int height) {
        this.suspensionHeight = height;
        return this;
    }

    public SortSuspensionItemDecoration setBackgroundColor(int color) {
        bgPaint.setColor(color);
        return this;
    }

    private int headerOffset(RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Any surplus of adapter rows over items counts as one leading row. For example, 21 rows
        // for 20 items gives 1, and 20 rows gives 0.
        return adapter != null && adapter.getItemCount() > items.size() ? 1 : 0;
    }

    private SuspensionItem itemAt(int position) {
        // Covers the refresh row, which maps to -1 after the offset, a view with no adapter
        // position, and a position past the end.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        Object item = items.get(position);
        return item instanceof SuspensionItem ? (SuspensionItem) item : null;
    }

    private boolean startsGroup(int position) {
        SuspensionItem item = itemAt(position);
        if (item == null || !item.isShowSuspension() || TextUtils.isEmpty(item.getSuspensionTag())) {
            return false;
        }
        SuspensionItem previous = itemAt(position - 1);
        // Item 0 always starts a group when it has a tag. For tags Admin, Admin, Member, positions
        // 0 and 2 start groups. A previous item that is not a SuspensionItem also counts as a
        // change.
        return previous == null || !TextUtils.equals(previous.getSuspensionTag(), item.getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerOffset(parent);
        if (startsGroup(position)) {
            // With a height of 60 and paddingTop of 20, the first group's row is pushed down 80 px
            // and later groups 60 px.
            outRect.set(0, suspensionHeight + (position == 0 ? paddingTop : 0), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int offset = headerOffset(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) - offset;
            if (startsGroup(position)) {
                // The header sits in the bottom suspensionHeight of the gap above the row, so item
                // 0's paddingTop stays above its header.
                int bottom = child.getTop();
                drawHeader(c, parent, bottom - suspensionHeight, bottom, itemAt(position).getSuspensionTag(), position == 0);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        // The first child can be partly scrolled off, and its tag names the group now on top.
        int position = parent.getChildAdapterPosition(first) - headerOffset(parent);
        SuspensionItem item = itemAt(position);
        if (item == null || !item.isShowSuspension() || TextUtils.isEmpty(item.getSuspensionTag())) {
            return;
        }
        int top = parent.getPaddingTop();
        SuspensionItem next = itemAt(position + 1);
        // Push-up effect. With top padding 0 and height 60, if the next row has a different tag
        // and the first row's bottom is at 40, the header is drawn from -20 to 40, so it slides
        // out with its group.
        if (next != null && !TextUtils.equals(next.getSuspensionTag(), item.getSuspensionTag())
                && first.getBottom() < top + suspensionHeight) {
            top = first.getBottom() - suspensionHeight;
        }
        // Always square, since first is false, and drawn over the children, covering the row's own
        // header.
        drawHeader(c, parent, top, top + suspensionHeight, item.getSuspensionTag(), false);
    }

    private void drawHeader(Canvas c, RecyclerView parent, int top, int bottom, String tag, boolean first) {
        RectF rect = new RectF(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        // Rounded only for the group at item 0, and only when radii were given.
        if (first && cornerRadii != null) {
            Path path = new Path();
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
            c.drawPath(path, bgPaint);
        } else {
            c.drawRect(rect, bgPaint);
        }
        textPaint.getTextBounds(tag, 0, tag.length(), textBounds);
        // Centres on suspensionHeight, not on the passed top and bottom. With height 60 and text
        // bounds 24 high, the baseline sits at top + 42.
        float y = top + (suspensionHeight + textBounds.height()) / 2f;
        c.drawText(tag, parent.getPaddingLeft() + paddingLeft, y, textPaint);
    }
}
