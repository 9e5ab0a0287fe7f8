package com.jallazo.busniess.im.callback;

/**
 * Group changes the chat layout shows.
 */
public interface ChatLayoutListener {

    void onGroupNameChanged(String name);
}
