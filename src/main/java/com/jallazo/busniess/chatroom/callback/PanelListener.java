/*
 * Callback pair fired when a panel is shown or hidden.
 */
package com.jallazo.busniess.chatroom.callback;

public interface PanelListener {

    void onShow();

    void onHide();
}
