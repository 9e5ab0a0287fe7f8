/*
 * Ends a seat change request: a true result closes the loading dialog without hiding the panel,
 * and loading on the room view is cleared whatever the result.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.callback.SingleCallback;

class SeatChangeCallback implements SingleCallback {
    final GiftActionListener listener;

    SeatChangeCallback(GiftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(Object result) {
        handleResult((Boolean) result);
    }

    public void handleResult(Boolean result) {
        if (result) {
            listener.onPanelToggle(false);
        }
        listener.roomView.hideLoading();
    }
}
