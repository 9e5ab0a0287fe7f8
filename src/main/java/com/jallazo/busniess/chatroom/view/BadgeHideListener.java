/*
 * Hides the invite badge on the room view once the add-friend dialog reports that a friend was
 * added, reaching the view through the shared message handler.
 */
package com.jallazo.busniess.chatroom.view;

import android.view.View;

import com.jallazo.busniess.chatroom.dialog.BlackAddFriendDialog;

class BadgeHideListener implements BlackAddFriendDialog.OnAddedListener {
    final RoomMessageHandler handler;

    BadgeHideListener(RoomMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdded() {
        handler.roomView.inviteBadge.setVisibility(View.GONE);
    }
}
