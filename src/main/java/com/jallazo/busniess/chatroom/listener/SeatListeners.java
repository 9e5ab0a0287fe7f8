package com.jallazo.busniess.chatroom.listener;

import android.view.View;

import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.SeatManager;

/**
 * Seat listener forms used by the seat templates.
 */
public final class SeatListeners {

    private SeatListeners() {
    }

    /**
     * A tap on a child view (gift, leave seat...) of one seat; SeatsLayout delivers it through
     * onSeatChildClick.
     */
    public interface OnItemChildViewClickListener extends SeatManager.OnSeatLongClickListener {

        void onItemChildViewClick(View view, int position, Seat seat);

        @Override
        default void onSeatChildClick(View view, int position, Seat seat) {
            onItemChildViewClick(view, position, seat);
        }
    }
}
