/*
 * Extends ViewFlipper so that every change of the shown child reports the new child's index to a
 * callback. The hook sits in setDisplayedChild because ViewAnimator's showNext and showPrevious
 * route through it, and so does ViewFlipper's auto-flip.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that tells a callback which child it has just shown (by auto-flipping or by
 * hand).
 */
public class CustomViewFlipper extends ViewFlipper {

    public interface FlipCallback {
        void onChildSelected(int index);
    }

    /**
     * Null until setCallback is called. While it is null, flips happen silently.
     */
    private FlipCallback callback;

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(FlipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        // The index is read back after super, because ViewAnimator wraps out-of-range values. With
        // 3 children, a call with 3 shows child 0, so 0 is reported. With no children there is
        // nothing to report.
        if (callback != null && getChildCount() > 0) {
            callback.onChildSelected(getDisplayedChild());
        }
    }
}
