package com.jallazo.busniess.mine.view.widget.calendar.listener;

import com.jallazo.busniess.mine.view.widget.calendar.view.WheelView;

/**
 * The wheel settled on another item.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
