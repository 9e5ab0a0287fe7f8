package com.jallazo.busniess.net.socket.base;

import okio.ByteString;

/**
 * One long-link transport (Netty TCP, Netty UDP or OkHttp WebSocket): sends a frame payload and
 * closes. Each client reports back through a WebSocketCallback.
 */
public abstract class WebSocketBase {

    public abstract boolean send(ByteString byteString);

    public abstract void close();
}
