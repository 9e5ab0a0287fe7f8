/*
 * Adds nothing to SeatView beyond the three standard view constructors, so it can be made in code
 * or inflated from XML like its parent.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

public class AudioDarkNineSeatView extends SeatView {

    public AudioDarkNineSeatView(Context context) {
        super(context);
    }

    public AudioDarkNineSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkNineSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
