/*
 * SlidingPaneLayout used as a swipe-back container that decides when to take over touches. An
 * InterceptBlocker can veto interception entirely. ACTION_DOWN records its x position. On a move,
 * landscape never intercepts. A gesture that started beyond the edge slop, while the pane is
 * closed and over a child that can scroll horizontally, reaches the parent as a cancel so the
 * child keeps it. Other gestures follow the normal SlidingPaneLayout logic. Any exception results
 * in no interception.
 */
package com.jallazo.business.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {
    private float startX;
    /**
     * Pixel distance from ViewConfiguration, scaled for screen density; a down event at or inside
     * this distance from the left counts as an edge swipe.
     */
    private float edgeSlop;
    private Context context;
    private InterceptBlocker listener;

    public void setListener(InterceptBlocker listener) {
        this.listener = listener;
    }

    public CustomSlidingPaneLayout(Context context) {
        this(context,null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        edgeSlop = configuration.getScaledEdgeSlop();
    }

    /**
     * 是否拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (listener != null && listener.shouldBlockIntercept()){
            return false;
        }
        try {
            int action = MotionEventCompat.getActionMasked(event);
            float currentX = 0;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    currentX = event.getX();
                    startX = currentX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //当前是横屏
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }
                    currentX = event.getX();
                    float currentY = event.getY();
                    // 此处判断，如startX在边沿，肯定是侧滑返回，反之交给可滚动的子View
                    if (startX > edgeSlop && !isOpen()
                            && canScroll(CustomSlidingPaneLayout.this, false, Math.round(currentX - startX), Math.round(currentX), Math.round(currentY))) {
                        //子View可横向滚动时，向父类发送cancel事件，让子View直接响应
                        MotionEvent cansel = MotionEvent.obtain(event);
                        // The cancel copy resets the layout's drag tracking, so the pane does not
                        // start sliding and the child handles the move.
                        cansel.setAction(MotionEvent.ACTION_CANCEL);
                        try {
                            return super.onInterceptTouchEvent(cansel);
                        } finally {
                            // The copy from obtain is released in finally, even if super throws.
                            cansel.recycle();
                        }
                    }
                    break;
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface InterceptBlocker{
        boolean shouldBlockIntercept();
    }
}
