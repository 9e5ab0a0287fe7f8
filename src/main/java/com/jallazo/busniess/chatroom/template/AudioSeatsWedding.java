package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsWedding extends SeatsLayout {

    public AudioSeatsWedding(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsWedding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
