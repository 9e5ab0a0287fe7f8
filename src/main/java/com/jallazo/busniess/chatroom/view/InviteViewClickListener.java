/*
 * On a click reported by the view click helper, closes the room view's dialogs through the message
 * handler, the same action the close-room confirm takes.
 */
package com.jallazo.busniess.chatroom.view;

import android.view.View;

import com.jallazo.business.common.view.ViewClickHelper;

class InviteViewClickListener implements ViewClickHelper.ViewClickListener {
    final RoomMessageHandler handler;

    InviteViewClickListener(RoomMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onViewClick(View v) {
        handler.roomView.dismissDialogs();
    }
}
