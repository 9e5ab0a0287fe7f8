/*
 * Adds no behaviour to SeatView; it only forwards the three standard view constructors, so both
 * code and XML inflation can create it like its parent.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

public class AudioCpCompereSeatView extends SeatView {

    public AudioCpCompereSeatView(Context context) {
        super(context);
    }

    public AudioCpCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioCpCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
