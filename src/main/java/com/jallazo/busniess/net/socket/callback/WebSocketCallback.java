package com.jallazo.busniess.net.socket.callback;

import com.jallazo.busniess.net.socket.base.WebSocketBase;

import okio.ByteString;

/**
 * Events of one long-link transport. onFailure covers a failed connect and a dropped channel.
 */
public interface WebSocketCallback {

    void onOpen(WebSocketBase client);

    void onMessage(WebSocketBase client, ByteString bytes);

    void onFailure(WebSocketBase client, int code, String reason);

    void onClosing(WebSocketBase client, int code, String reason);

    void onClosed(WebSocketBase client, int code, String reason);
}
