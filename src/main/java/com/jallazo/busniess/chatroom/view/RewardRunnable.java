/*
 * Shows a reward dialog built from the captured JSON payload when run. It does nothing if the room
 * activity is already gone, since a runnable can run after the screen has closed.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.dialog.RewardDialog;

import org.json.JSONObject;

class RewardRunnable implements Runnable {
    final RoomMessageHandler handler;
    private final JSONObject obj;

    RewardRunnable(RoomMessageHandler handler, JSONObject obj) {
        this.handler = handler;
        this.obj = obj;
    }

    @Override
    public void run() {
        if (ActivityUtils.isActivityGone(handler.roomView.activity)) {
            return;
        }
        new RewardDialog(handler.roomView.getContext()).showReward(obj);
    }
}
