/*
 * Wraps an OkHttp web socket behind the WebSocketBase interface and forwards connection events and
 * binary messages to a WebSocketCallback, with this client as the source. connect must be called
 * first. send works only after the open event has stored the socket, and close cancels it.
 */
package com.jallazo.busniess.socket.client.okhttp;

import com.jallazo.busniess.net.socket.callback.WebSocketCallback;
import com.jallazo.busniess.net.socket.base.WebSocketBase;
import com.jallazo.lib.common.utils.ThreadUtils2;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient extends WebSocketBase {
    private WebSocket socket;
    /**
     * One client is shared by every instance. It runs its calls on a shared executor, with
     * 15-second connect and read timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(ThreadUtils2.getExecutor()))
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .build();

    public void connect(WebSocketCallback callback, String url) {
        Request request = new Request.Builder().url(url).build();
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // The socket is stored only once the connection opens, so send returns false
                // before that.
                socket = webSocket;
                callback.onOpen(WebSocketClient.this);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                callback.onMessage(WebSocketClient.this, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                callback.onClosing(WebSocketClient.this,code,reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                callback.onClosed(WebSocketClient.this,code,reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // Failures are reported with code -1 and the exception message as the text.
                callback.onFailure(WebSocketClient.this, -1, "" + t.getMessage());
            }
        });
    }


    @Override
    public boolean send(ByteString bytes) {
        if (socket != null) {
            return socket.send(bytes);
        }
        return false;
    }

    @Override
    public void close() {
        if (socket != null) {
            // cancel drops the connection at once, without a closing handshake.
            socket.cancel();
        }
    }
}
