package com.jallazo.busniess.chatroom.listener;

/**
 * A concrete class with no-op methods. Callers override only the states they need.
 * <p>
 * RoomGameLoader reports the game's events under the first names; by default they are handed on
 * to the game names the room screen overrides: a player playing (onLoadingChanged) is the game
 * started, a player in/out of the game (onLoadingFailed) is the player state, a score message
 * (onError) is the result to report, and the game view loaded or not (onVisibilityChanged) tells
 * whether the game is alive.
 */
public class RoomStateCallback {
    public void onError(String msg) {
        onReportResult(msg);
    }

    public void onLoadingChanged(boolean loading) {
        onGameStarted(loading);
    }

    public void onLoadingFailed(boolean failed, String msg) {
        onPlayerStateChanged(failed, msg);
    }

    public void onVisibilityChanged(boolean visible) {
        onGameAlive(visible);
    }

    public void onClear() {
    }

    public void onReset() {
    }

    public void onRelease() {
    }

    public void onReportResult(String result) {
    }

    public void onGameAlive(boolean isAlive) {
    }

    public void onGameExit() {
    }

    public void onPlayerStateChanged(boolean joined, String accid) {
    }

    public void onGameStarted(boolean started) {
    }
}
