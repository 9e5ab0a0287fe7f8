/*
 * Bridges CP layer events to the room: a sent message is passed to the message handler for
 * sending, and a dismissed view is hidden from the gift panel.
 */
package com.jallazo.busniess.chatroom.view;

import android.view.View;

import com.jallazo.busniess.chatroom.widget.CpLayer;
import com.jallazo.busniess.im.model.message.ChatMessage;

class CpStateListener implements CpLayer.OnCpLayerStateListener {
    final RoomMessageHandler handler;

    CpStateListener(RoomMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMessageSent(ChatMessage msg) {
        handler.sendCpMessage(msg);
    }

    @Override
    public void onDismiss(View view) {
        handler.roomView.giftPanel.hideDialogView(view);
    }
}
