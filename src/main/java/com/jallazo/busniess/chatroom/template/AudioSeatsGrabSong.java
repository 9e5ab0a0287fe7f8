package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsGrabSong extends SeatsLayout {

    public AudioSeatsGrabSong(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsGrabSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
