/*
 * Changes how the app bar reacts to flings. The app bar can always be dragged directly. A
 * touch-down cancels its own running fling through reflection on the base behavior's fields. Once
 * a non-touch (fling) nested pre-scroll has arrived, the next intercepted touch event stops
 * further nested scroll from the scrolling child from reaching the base behavior. Both flags are
 * cleared when the nested scroll stops.
 */
package com.jallazo.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.facebook.stetho.common.LogUtil;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 用户拖动控制 AppBarLayout 折叠状态
 */
public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Set by the first TYPE_NON_TOUCH pre-scroll and cleared only in onStopNestedScroll.
     */
    private boolean touchScrolling = false;
    /**
     * While true, nested pre-scroll and scroll events are not passed to the base behavior.
     */
    private boolean flingBlocked = false;

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A drag callback that always returns true lets the user drag the AppBarLayout itself
        // whatever its scroll state.
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {

                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {

        return handleInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    public boolean handleInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {

        LogUtil.d("CustomAppbarLayoutBehavior", "onInterceptTouchEvent:" + child.getTotalScrollRange());

        // Reset on every intercepted event and set again only while a non-touch scroll is in
        // progress, so it follows touchScrolling as of the latest touch event.
        flingBlocked = false;

        if (touchScrolling) {

            flingBlocked = true;
        }

        // ACTION_DOWN cancels any fling the app bar is running itself, so a finger press stops the
        // header where it is.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {

            stopFling(child);
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * getClass() is the runtime class, so a subclass of this behavior changes which ancestors are
     * searched. When neither field name is found, the exception reaches stopFling.
     */
    private Field getFlingRunnableField() throws NoSuchFieldException {

        Field mFlingRunnable;

        try {

            // Tries "mFlingRunnable" two classes up first, then "flingRunnable" three classes up.
            mFlingRunnable = getClass().getSuperclass().getSuperclass().getDeclaredField("mFlingRunnable");
        } catch (NoSuchFieldException e) {
            // 未找到时改取更上一级父类中的字段

            mFlingRunnable = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("flingRunnable");
        }

        return mFlingRunnable;
    }

    private Field getScrollerField() throws NoSuchFieldException {

        Field mScroller;

        try {

            // Same two-step lookup as the fling runnable: "mScroller" two classes up, then
            // "scroller" three classes up.
            mScroller = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            // 未找到时改取更上一级父类中的字段

            mScroller = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        }

        return mScroller;
    }

    private void stopFling(AppBarLayout child) {

        try {

            // Both fields are resolved before either is used, so a failed scroller lookup also
            // leaves the runnable running; the exception is only printed.
            Field mFlingRunnableField = getFlingRunnableField();
            Field mScrollerField = getScrollerField();

            mFlingRunnableField.setAccessible(true);
            mScrollerField.setAccessible(true);

            Runnable mFlingRunnable = (Runnable) mFlingRunnableField.get(this);
            OverScroller mScroller = (OverScroller) mScrollerField.get(this);

            if (mFlingRunnable != null) {

                LogUtil.d("CustomAppbarLayoutBehavior", "存在flingRunnable");

                // Removing the posted runnable stops the next fling frame, and nulling the field
                // makes the base behavior treat no fling as active.
                child.removeCallbacks(mFlingRunnable);
                mFlingRunnableField.set(this, null);
            }

            if (mScroller != null) {

                // Aborting an unfinished scroller jumps it to its final position, so it produces
                // no more fling offsets.
                if (!mScroller.isFinished()) {

                    mScroller.abortAnimation();
                }
            }
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        LogUtil.d("CustomAppbarLayoutBehavior", "onStartNestedScroll");

        // A new nested scroll also cancels any app bar fling, so two motions do not drive the
        // offset at once.
        stopFling(child);

        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {


        LogUtil.d("CustomAppbarLayoutBehavior", "onNestedPreScroll:" + child.getTotalScrollRange() + " ,dx:" + dx + " ,dy:" + dy + " ,type:" + type);

        // TYPE_NON_TOUCH marks fling-driven scrolling from the child, as opposed to a finger drag.
        if (type == ViewCompat.TYPE_NON_TOUCH) {

            touchScrolling = true;
        }

        // While blocked, consumed is left as passed in, so the app bar takes none of the child's
        // pre-scroll.
        if (!flingBlocked) {

            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        LogUtil.d("CustomAppbarLayoutBehavior", "onNestedScroll: target:" + target.getClass() + " ," + child.getTotalScrollRange() + " ,dxConsumed:" + dxConsumed + " ,dyConsumed:" + dyConsumed + " ,type:" + type);

        // The same block applies to leftover scroll, so the app bar neither expands nor collapses
        // from the child's fling.
        if (!flingBlocked) {

            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {

        LogUtil.d("CustomAppbarLayoutBehavior", "onStopNestedScroll");

        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        // Cleared after the base behavior has finished its own stop handling, so the next gesture
        // starts unblocked.
        touchScrolling = false;
        flingBlocked = false;
    }
}
