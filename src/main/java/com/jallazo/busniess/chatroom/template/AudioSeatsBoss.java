package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsBoss extends SeatsLayout {

    public AudioSeatsBoss(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsBoss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
