/*
 * Callback pair marking the start and end of a swipe gesture.
 */
package com.jallazo.business.app.base;

public interface SwipeStateListener {
    void onSwipeStarted();

    void onSwipeFinished();
}
