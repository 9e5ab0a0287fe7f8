/*
 * Callbacks for game messages, count and state changes, and final winners and prizes.
 */
package com.jallazo.busniess.chatroom.game;

public interface GameEventListener {

    void onMessage(String gameCode);

    void onCountChanged(int num);

    void onStateChanged(int gameState);

    void onResult(String winners, String prizeList);
}
