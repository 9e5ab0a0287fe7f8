/*
 * Stacks a ViewPager and a dot row in one FrameLayout and keeps them in step. setItems installs a
 * RecycleBannerAdapter and starts the pager in the middle of its long run of pages. The page
 * listener maps each pager page to an item position for the dots and the PageChangeListener, while
 * a main-thread Handler reposts scrollTask to move one page on each time. autoScrolling is the
 * shared switch: start and stop set it, scrollTask checks it before each step, and touch handling
 * only pauses or reposts while it is true. setItems must come before startAutoScroll, because
 * scrollTask returns without reposting while there is no adapter.
 */
package com.jallazo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A looping banner: a ViewPager over RecycleBannerAdapter pages, a row of dots at the bottom,
 * and auto-scroll every autoscrollTime ms. Touching stops the auto-scroll; with needReAutoScroll
 * it starts again on release. With needJudgeOutSideWindow it does not move while off screen.
 */
public class InitRecycleViewpager extends FrameLayout {

    /** Binds item position (of count) to a page view. */
    public interface ItemBinder {
        void bindItem(RecycleBannerAdapter.BannerViewHolder holder, View item, int position, int count);
    }

    /** The shown item changed from last to now (item positions). */
    public interface PageChangeListener {
        void onPageChanged(int last, int now);
    }

    private final ViewPager viewPager;
    private ImageCountView ivDian;
    private RecycleBannerAdapter adapter;
    private PageChangeListener pageChangeListener;
    private long autoscrollTime = 3000;
    private boolean needReAutoScroll;
    private boolean needJudgeOutSideWindow;
    private boolean disableTouch;
    /**
     * True from startAutoScroll until stopAutoScroll; touches and detaching only remove the queued
     * task and leave this flag set.
     */
    private boolean autoScrolling;
    /**
     * An item position, not a pager page; passed as last to the PageChangeListener.
     */
    private int lastPosition;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than 2 items there is nothing to loop through, so the task returns
            // without reposting, and auto-scroll stays off until startAutoScroll is called again.
            if (!autoScrolling || adapter == null || adapter.getRealCount() < 2) {
                return;
            }
            // Off screen under needJudgeOutSideWindow, the page is held but the task still
            // reposts, so scrolling picks up again once the view is visible.
            if (!needJudgeOutSideWindow || isOnScreen()) {
                // Moving to the next pager page rather than item keeps the motion forward across
                // the wrap: with 3 items, page 15002 (item 2) goes on to 15003 (item 0).
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, autoscrollTime);
        }
    };

    public InitRecycleViewpager(Context context) {
        this(context, null);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // With disableTouch the inner pager neither intercepts nor handles touches, so
                // swipes do nothing, while auto-scroll and setCurrentPosition still move it.
                // dispatchTouchEvent of this view still sees the touches.
                return !disableTouch && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return !disableTouch && super.onTouchEvent(ev);
            }
        };
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivDian = new ImageCountView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 6dp above the bottom edge, 12px at density 2.0.
        lp.bottomMargin = (int) (6 * context.getResources().getDisplayMetrics().density);
        addView(ivDian, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page events that arrive before setItems are ignored.
                if (adapter == null) {
                    return;
                }
                // Pager page to item: with 3 items, page 15002 is item 15002 % 3 = 2.
                int now = adapter.toRealPosition(position);
                if (ivDian != null) {
                    ivDian.setSelectOrder(now);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(lastPosition, now);
                }
                lastPosition = now;
            }
        });
    }

    private boolean isOnScreen() {
        Rect r = new Rect();
        // False when the view or an ancestor is not visible, or when no part of it lies within the
        // window.
        return isShown() && getGlobalVisibleRect(r);
    }

    /** Shows items, one page each from layoutId, bound by binder. */
    public void setItems(int layoutId, List<?> items, ItemBinder binder) {
        // A new adapter on every call, so its pool of page views starts empty.
        adapter = new RecycleBannerAdapter(layoutId, items, binder);
        viewPager.setAdapter(adapter);
        int size = adapter.getRealCount();
        if (ivDian != null) {
            // The dots and lastPosition are reset to item 0 here directly, rather than through the
            // page listener.
            ivDian.setCountNum(size);
            ivDian.setSelectOrder(0);
        }
        lastPosition = 0;
        if (size > 1) {
            // Starts in the middle so there is room to swipe both ways: with 3 items this is page
            // 3 * 5000 = 15000, a multiple of size, so it shows item 0. With a single item there
            // is only page 0, so the pager stays there.
            viewPager.setCurrentItem(size * (RecycleBannerAdapter.LOOP / 2), false);
        }
    }

    /** Moves to the item at position. */
    public void setCurrentPosition(int position) {
        if (adapter == null || adapter.getRealCount() == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // base is the page showing item 0 in the current round: at page 15004 with 3 items, base
        // is 15004 - 1 = 15003, so position 2 goes to page 15005. A position past size-1 carries
        // into the next round.
        int base = current - adapter.toRealPosition(current);
        viewPager.setCurrentItem(base + position, true);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Read each time scrollTask is posted, so a change applies from the next step.
     */
    public void setAutoscroollTime(long ms) {
        autoscrollTime = ms;
    }

    public void setNeedReAutoScroll(boolean need) {
        needReAutoScroll = need;
    }

    public void setNeedJudgeOutSideWindow(boolean need) {
        needJudgeOutSideWindow = need;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public void startAutoScroll() {
        // Removing first keeps a repeated call from queuing a second task, which would double the
        // pace.
        handler.removeCallbacks(scrollTask);
        autoScrolling = true;
        handler.postDelayed(scrollTask, autoscrollTime);
    }

    public void stopAutoScroll() {
        // Clearing the flag also keeps a touch release from reposting the task.
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    /** The dots; another ImageCountView can take their place (setIvDian). */
    public ImageCountView getIvDian() {
        return ivDian;
    }

    public void setIvDian(ImageCountView dots) {
        // Only takes out the old dots when this view holds them. The new ImageCountView is not
        // added here, so the caller places it in a layout.
        if (ivDian != null && ivDian.getParent() == this) {
            removeView(ivDian);
        }
        ivDian = dots;
    }

    public ViewPager getInfiniteViewPager() {
        return viewPager;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(false, transformer);
    }

    /** Neighbouring pages peek in by padding on the left and right. */
    public void setClipToPaddingLR(int padding) {
        // Pages may draw into the padding, so with padding p (in pixels) the neighbouring pages
        // show p pixels on each side.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(padding, 0, padding, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees each touch before the pager: a press removes the queued step so the page does not
        // move under the finger.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (autoScrolling) {
                handler.removeCallbacks(scrollTask);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Without needReAutoScroll, the step removed on press is never reposted, so scrolling
            // stays paused while autoScrolling is still true.
            if (autoScrolling && needReAutoScroll) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, autoscrollTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the task from running on a detached view. autoScrolling stays set, and resuming
        // takes a new startAutoScroll call.
        handler.removeCallbacks(scrollTask);
    }
}
