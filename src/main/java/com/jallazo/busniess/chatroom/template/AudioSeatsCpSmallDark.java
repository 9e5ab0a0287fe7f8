package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsCpSmallDark extends SeatsLayout {

    public AudioSeatsCpSmallDark(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsCpSmallDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
