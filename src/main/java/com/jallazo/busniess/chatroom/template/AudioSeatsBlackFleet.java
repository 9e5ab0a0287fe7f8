package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsBlackFleet extends SeatsLayout {

    public AudioSeatsBlackFleet(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsBlackFleet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
