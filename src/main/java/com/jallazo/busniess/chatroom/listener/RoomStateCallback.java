package com.jallazo.busniess.chatroom.listener;

/**
 * A concrete class with no-op methods. Callers override only the states they need.
 */
public class RoomStateCallback {
    public void onError(String msg) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onLoadingFailed(boolean failed, String msg) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onClear() {
    }

    public void onReset() {
    }

    public void onRelease() {
    }
}
