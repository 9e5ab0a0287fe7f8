package com.jallazo.busniess.mine.view.widget.calendar.listener;

import com.jallazo.busniess.mine.view.widget.calendar.view.WheelView;

/**
 * The wheel started moving, and came to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
