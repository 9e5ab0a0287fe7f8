/*
 * Builds the wheel from a ScrollView holding a vertical LinearLayout of adapter item views.
 * onSizeChanged derives itemHeight from the height and visibleItems, and applyItemHeight sizes
 * every row and pads the column so the first and last rows can reach the middle. A touch on the
 * scroller reports scrolling started; on release settleCheck polls the scroll offset until it
 * stops changing, then settle snaps to the nearest row, updates currentItem and notifies the
 * changing and then the scrolling listeners. dispatchDraw paints the centre drawable under the
 * rows and fading shadows over them.
 */
package com.jallazo.busniess.mine.view.widget.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jallazo.busniess.mine.view.widget.calendar.adapter.AbstractWheelTextAdapter;
import com.jallazo.busniess.mine.view.widget.calendar.listener.OnWheelChangedListener;
import com.jallazo.busniess.mine.view.widget.calendar.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: visibleItems rows show at a time, the middle row is the current item
 * (marked by the centre drawable), and a fling or drag comes to rest on a whole item.
 */
public class WheelView extends FrameLayout {
    private final ScrollView scroller;
    private final LinearLayout column;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint shadowPaint = new Paint();
    private AbstractWheelTextAdapter adapter;
    private Drawable centerDrawable;
    private boolean needShadow = true;
    private int visibleItems = 5;
    /**
     * Height of one row in pixels; 0 until the first size change, and sizing, settling and drawing
     * skip their work while it is 0.
     */
    private int itemHeight;
    private int currentItem;
    /**
     * True between the first touch of a gesture and its settle, so each such span reports one
     * start and one finish.
     */
    private boolean scrolling;
    /**
     * Offset seen at the last poll; with over-scroll off the offset is never negative, so -1 makes
     * the first poll after a release always wait another 60 ms.
     */
    private int lastScrollY = -1;

    /**
     * Treats the wheel as stopped only when two reads 60 ms apart give the same offset, so a fling
     * finishes before settle snaps it.
     */
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (scroller.getScrollY() != lastScrollY) {
                lastScrollY = scroller.getScrollY();
                postDelayed(this, 60);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new ScrollView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                boolean handled = super.onTouchEvent(ev);
                // super handles the event first so the ScrollView keeps its own drag and fling; on
                // release or cancel any pending check is removed before a new one is posted, so
                // only one polling chain runs.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    startScrolling();
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastScrollY = -1;
                    removeCallbacks(settleCheck);
                    postDelayed(settleCheck, 60);
                }
                return handled;
            }
        };
        scroller.setVerticalScrollBarEnabled(false);
        scroller.setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(column, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCenterDrawable(Drawable drawable) {
        this.centerDrawable = drawable;
        invalidate();
    }

    public void setNeedShadow(boolean needShadow) {
        this.needShadow = needShadow;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Forces an odd count so one row sits exactly in the middle: 4 becomes 5, 6 becomes 7, and
        // 0 or a negative count becomes 1.
        this.visibleItems = Math.max(1, count | 1);
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        column.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                column.addView(adapter.getItem(i, null, column),
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(itemHeight, 1)));
            }
        }
        applyItemHeight();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ignored for a null or empty adapter; an out-of-range index is clamped, e.g. 9 with five
     * items becomes 4. The scroll is posted so it runs after pending layout, while changing
     * listeners hear of the change at once and scrolling listeners not at all.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int old = currentItem;
        currentItem = Math.max(0, Math.min(adapter.getItemCount() - 1, index));
        post(new Runnable() {
            @Override
            public void run() {
                scroller.scrollTo(0, currentItem * itemHeight);
            }
        });
        if (old != currentItem) {
            notifyChanged(old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // e.g. a 250 px tall wheel with five visible rows gives 50 px rows; integer division drops
        // any remainder.
        itemHeight = h / visibleItems;
        shadowPaint.setShader(null);
        applyItemHeight();
        // The scroll is reapplied after layout so the current row stays centred under the new row
        // height.
        post(new Runnable() {
            @Override
            public void run() {
                scroller.scrollTo(0, currentItem * itemHeight);
            }
        });
    }

    private void applyItemHeight() {
        if (itemHeight <= 0) {
            return;
        }
        // Padding is half the visible rows above and below: with 50 px rows and five visible, 100
        // px, so row 0 is centred at scroll offset 0 and row n at n * itemHeight.
        int padding = itemHeight * (visibleItems / 2);
        column.setPadding(0, padding, 0, padding);
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            params.height = itemHeight;
            child.setLayoutParams(params);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void settle() {
        if (itemHeight <= 0 || adapter == null) {
            return;
        }
        // Rounds to the nearest row and clamps to the adapter: offset 130 with 50 px rows gives
        // 2.6, row 3, scrolled smoothly to 150. With no items the clamp yields 0.
        int index = Math.round(scroller.getScrollY() / (float) itemHeight);
        index = Math.max(0, Math.min(adapter.getItemCount() - 1, index));
        scroller.smoothScrollTo(0, index * itemHeight);
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            notifyChanged(old, index);
        }
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawable goes before super.dispatchDraw so the rows draw over it, and spans the
        // middle row: with a 250 px wheel and 50 px rows, from 100 to 150.
        if (centerDrawable != null && itemHeight > 0) {
            int top = (getHeight() - itemHeight) / 2;
            centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
            centerDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
        // Shadows are drawn after the rows to cover them, each a band as tall as the padding,
        // fading from 0xCC alpha black at the outer edge to transparent toward the middle row.
        if (needShadow && itemHeight > 0) {
            int band = itemHeight * (visibleItems / 2);
            shadowPaint.setShader(new LinearGradient(0, 0, 0, band, 0xCC000000, 0x00000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), band, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight() - band, 0, getHeight(), 0x00000000, 0xCC000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - band, getWidth(), getHeight(), shadowPaint);
        }
    }
}
