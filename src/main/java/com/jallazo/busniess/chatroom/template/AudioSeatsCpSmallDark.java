package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/** 组玩伴小黑屋 template: the CP compere seat and four seats. */
public class AudioSeatsCpSmallDark extends SeatsLayout {

    public AudioSeatsCpSmallDark(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsCpSmallDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_cp_small_dark, 4);
    }

    /** Seat decorations (LiveInfo seat background style) changed: rebinds the seats. */
    public void refresh() {
        refreshSeats();
    }
}
