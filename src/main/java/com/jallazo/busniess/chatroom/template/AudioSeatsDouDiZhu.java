/*
 * Seat template for the three-player card game: initView hands its own layout and a seat count of
 * 3 to inflateSeats. Both constructors leave everything else to SeatsLayout.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/** 斗地主 template: the host and three players. */
public class AudioSeatsDouDiZhu extends SeatsLayout {

    public AudioSeatsDouDiZhu(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsDouDiZhu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_doudizhu, 3);
    }
}
