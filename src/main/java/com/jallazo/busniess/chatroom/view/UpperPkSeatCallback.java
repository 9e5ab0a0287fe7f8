/*
 * Receives the seat picked in the PK seat dialog and moves the card's user there, passing the seat
 * id as the mike type to changeMikeType, which shows loading and sends the request.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

class UpperPkSeatCallback implements SingleCallback {
    final GiftActionListener listener;
    private final UserProfileBean bean;

    UpperPkSeatCallback(GiftActionListener listener, UserProfileBean bean) {
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public void onCallback(Object result) {
        onSeatPicked((Integer) result);
    }

    public void onSeatPicked(Integer seatId) {
        listener.changeMikeType(listener.roomView.roomId, bean.getAccid(), seatId);
    }
}
