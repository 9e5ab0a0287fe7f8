/*
 * Adds nothing to SeatView; it forwards the three standard view constructors, so code and XML
 * inflation both create it like its parent.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

public class AudioDarkSeatView extends SeatView {

    public AudioDarkSeatView(Context context) {
        super(context);
    }

    public AudioDarkSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
