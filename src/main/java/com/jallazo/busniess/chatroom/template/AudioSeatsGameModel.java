/*
 * Seat template for game-model rooms: initView passes its layout and a seat count of 8 to
 * inflateSeats. The two constructors only forward to SeatsLayout.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/** Game-model room template: the host and eight player seats. */
public class AudioSeatsGameModel extends SeatsLayout {

    public AudioSeatsGameModel(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsGameModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_game_model, 8);
    }
}
