package com.jallazo.busniess.connection.socket.callback;

/**
 * Events of one socket type held by SocketManager. onMessage gets the frame payload as UTF-8 text.
 * onFailed: the connect did not succeed; refreshIp asks for a new address before the next try.
 * onClosed: an open link dropped.
 */
public interface ConnectionCallback {

    void onMessage(String data);

    void onConnected();

    void onFailed(boolean refreshIp, String reason);

    void onIdle();

    void onClosed();
}
