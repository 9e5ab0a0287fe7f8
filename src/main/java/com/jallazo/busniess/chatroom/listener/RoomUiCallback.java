/*
 * Every method is an empty hook, so a listener extends this class and overrides only the UI events
 * it reacts to.
 */
package com.jallazo.busniess.chatroom.listener;

public class RoomUiCallback {
    public void onMessage(String msg) {
    }

    public void onToggle(boolean flag) {
    }

    public void onToggleWithReason(boolean flag, String reason) {
    }

    public void onHide() {
    }

    public void onHideWithReason(boolean flag, String reason) {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    public void onRefresh() {
    }
}
