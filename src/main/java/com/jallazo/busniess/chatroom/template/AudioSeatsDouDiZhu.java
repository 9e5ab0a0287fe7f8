package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsDouDiZhu extends SeatsLayout {

    public AudioSeatsDouDiZhu(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsDouDiZhu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
