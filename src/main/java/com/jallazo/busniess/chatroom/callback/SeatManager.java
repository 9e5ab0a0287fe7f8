/*
 * Contract for a component that owns seat views: it looks them up by index, maps a Seat back to
 * its index, refreshes, selects, clears, removes and releases seats, and forwards seat clicks and
 * room events to the listener and adapter set on it.
 */
package com.jallazo.busniess.chatroom.callback;

import android.view.View;

import com.jallazo.busniess.chatroom.bean.Seat;

public interface SeatManager {
    SeatView2 getSeatView(int index);

    int indexOfSeat(Seat seat);

    void refreshSeats();

    void setSeatSelected(Seat seat, boolean selected);

    void clearSeats();

    void removeSeat(Seat seat);

    void releaseSeats();

    void setOnRoomBridgeInterface(RoomEventAdapter onRoomBridgeInterface);


    void setOnItemClickListener(OnSeatClickListener itemClickListener);


    interface OnSeatClickListener {

        void onSeatClick(View view, int seatNumber, Seat seat);
    }

    interface OnSeatLongClickListener {

        void onSeatChildClick(View view, int seatNumber, Seat seat);
    }
}
