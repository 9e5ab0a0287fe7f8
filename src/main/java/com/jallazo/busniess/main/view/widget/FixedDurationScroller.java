/*
 * Scroller that makes scroll animations last a set time: the four-argument startScroll always
 * passes fixedDuration (1200 ms) to the parent, and the five-argument form keeps the caller's
 * duration only when useCustomDuration is true.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滑动时间的 Scroller
 */
public class FixedDurationScroller extends Scroller {

    /**
     * 固定的滑动时长
     */
    private int fixedDuration = 1200;
    /**
     * 是否使用自定义的时间
     */
    private boolean useCustomDuration = false;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: with useCustomDuration false, a call asking for 250 ms still scrolls over 1200
        // ms.
        duration = useCustomDuration ? duration : fixedDuration;
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
