/*
 * Lifecycle callbacks for a room: start, stop, pause and resume.
 */
package com.jallazo.busniess.chatroom.callback;

public interface RoomStateListener {

    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
