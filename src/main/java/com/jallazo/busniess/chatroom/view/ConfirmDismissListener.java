/*
 * When the close-room dialog's confirm fires, closes the room view's dialogs, reaching the view
 * through the message handler's room view reference.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;

class ConfirmDismissListener implements AlreadyCloseRoomDialog.ConfirmListener {
    final RoomMessageHandler handler;

    ConfirmDismissListener(RoomMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.roomView.dismissDialogs();
    }
}
