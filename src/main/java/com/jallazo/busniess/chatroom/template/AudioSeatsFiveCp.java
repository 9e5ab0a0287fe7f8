/*
 * Seat template that passes its own layout and a count of 5 to inflateSeats; both constructors and
 * everything else come from SeatsLayout.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/** 五人组玩伴 template: five seats. */
public class AudioSeatsFiveCp extends SeatsLayout {

    public AudioSeatsFiveCp(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsFiveCp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_five_cp, 5);
    }
}
