/*
 * Keeps one address and at most one live link per socket type in concurrent maps. fetchIp must
 * succeed before connect can open a link; connect replaces any earlier link of that type, picks
 * the client by protocol, and routes the client's events through a Link that first checks it is
 * still the mapped, unclosed link. Incoming frames are decoded as UTF-8 and passed to the type's
 * callback and, parsed as JSON, to every registered listener. A link ends once, through close or
 * through the client's failure or close event, reporting onFailed if it never opened and onClosed
 * if it did.
 */
package com.jallazo.busniess.connection.socket.client;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.busniess.b.a.callback.IpFetchCallback;
import com.jallazo.busniess.connection.socket.callback.ConnectionCallback;
import com.jallazo.busniess.net.codec.TcpClient;
import com.jallazo.busniess.net.socket.base.WebSocketBase;
import com.jallazo.busniess.net.socket.callback.WebSocketCallback;
import com.jallazo.busniess.net.udp.UdpClient;
import com.jallazo.busniess.socket.client.okhttp.WebSocketClient;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Holds one long link per socket type ("type_udp", ...). The address of each type is fetched
 * from the server (GET {server}/longlink/ip?socketType=..., answer
 * {"code":0,"data":{"protocol":"tcp"|"udp"|"ws","ip":..,"port":..,"url":..}}), then the link is
 * opened over the repo's Netty TcpClient / UdpClient or the OkHttp WebSocketClient. Frames carry
 * UTF-8 JSON; every incoming frame goes to the type's ConnectionCallback and to the
 * SocketListeners (the H5 bridge).
 */
public class SocketManager {

    public interface SocketListener {
        void onSocketMessage(JSONObject jsonObject, String socketType);
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile SocketManager instance;
    private static OkHttpClient httpClient;

    private final Map<String, Address> addresses = new ConcurrentHashMap<>();
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<SocketListener> listeners = new CopyOnWriteArrayList<>();

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    private SocketManager() {
    }

    /**
     * One shared client, created lazily under the class lock, with 15-second connect and read
     * timeouts.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * The stand-in server's base URL, from the one setting (resource string "stub_server").
     */
    public static String getServerUrl() {
        String url = AppContext.getContext().getString(R.string.stub_server);
        // Trailing slashes are stripped so that appending a path starting with a slash gives
        // exactly one slash.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public void fetchIp(final String socketType, final IpFetchCallback callback) {
        Request request = new Request.Builder()
                .url(getServerUrl() + "/longlink/ip?socketType=" + socketType)
                .get()
                .build();
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onIpFetchFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // An address is kept only when code is 0, data is present and isValid passes, with
                // the protocol defaulting to tcp; a read or parse error leaves it null and reports
                // failure. This runs on OkHttp's callback thread.
                Address address = null;
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    JSONObject json = new JSONObject(body);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("code", -1) == 0 && data != null) {
                        address = new Address(data.optString("protocol", "tcp"), data.optString("ip"),
                                data.optInt("port"), data.optString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                if (address != null && address.isValid()) {
                    addresses.put(socketType, address);
                    if (callback != null) {
                        callback.onIpFetched();
                    }
                } else if (callback != null) {
                    callback.onIpFetchFailed();
                }
            }
        });
    }

    /**
     * Opens the link of this type at its fetched address. Without an address the callback gets
     * onFailed(true, ..) so that the caller fetches one.
     */
    public void connect(String socketType, ConnectionCallback callback) {
        // Any earlier link of this type is closed without onClosed, so the caller is not told
        // about the link it is replacing.
        closeLink(socketType, false);
        Address address = addresses.get(socketType);
        if (address == null || !address.isValid()) {
            // Reported at once on the caller's thread, with refreshIp true.
            callback.onFailed(true, "no address");
            return;
        }
        Link link = new Link(socketType, callback);
        // Registered before the client starts, so Link.isCurrent accepts the client's first
        // events.
        links.put(socketType, link);
        if ("ws".equals(address.protocol)) {
            WebSocketClient client = new WebSocketClient();
            link.client = client;
            client.connect(link, address.url);
        } else if ("udp".equals(address.protocol)) {
            UdpClient client = new UdpClient();
            link.client = client;
            client.connect(link, address.ip, address.port);
        } else {
            TcpClient client = new TcpClient();
            link.client = client;
            client.connect(link, address.ip, address.port);
        }
    }

    public boolean send(String socketType, JSONObject request) {
        return request != null && send(socketType, request.toString());
    }

    public boolean send(String socketType, String text) {
        Link link = links.get(socketType);
        // Returns false when there is no link, no client or empty text; otherwise it returns the
        // client's own result, with no check that the link has opened.
        if (link == null || link.client == null || TextUtils.isEmpty(text)) {
            return false;
        }
        return link.client.send(ByteString.encodeUtf8(text));
    }

    /**
     * Closes the link of this type; a link that was open reports onClosed.
     */
    public void close(String socketType) {
        closeLink(socketType, true);
    }

    private void closeLink(String socketType, boolean notify) {
        Link link = links.remove(socketType);
        if (link != null) {
            boolean wasOpen;
            boolean wasEnded;
            // Reads and sets the flags under the Link's monitor, the same one end holds, so close
            // and a client end cannot both report; setting closed makes isCurrent fail for any
            // later events.
            synchronized (link) {
                wasEnded = link.ended;
                wasOpen = link.opened && !wasEnded;
                link.ended = true;
                link.closed = true;
            }
            // If end already ran, it closed the client itself.
            if (link.client != null && !wasEnded) {
                link.client.close();
            }
            // onClosed goes out only for an explicit close of a link that had opened and not
            // already ended; connect passes notify false.
            if (notify && wasOpen) {
                link.callback.onClosed();
            }
        }
    }

    public boolean isConnected(String socketType) {
        Link link = links.get(socketType);
        return link != null && link.opened && !link.closed;
    }

    public void addListener(SocketListener listener) {
        // The contains check keeps a listener from being added twice; the copy-on-write list lets
        // onMessage iterate while listeners change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private static class Address {
        final String protocol;
        final String ip;
        final int port;
        final String url;

        Address(String protocol, String ip, int port, String url) {
            this.protocol = protocol;
            this.ip = ip;
            this.port = port;
            this.url = url;
        }

        /**
         * ws needs a url; every other protocol needs an ip and a positive port.
         */
        boolean isValid() {
            if ("ws".equals(protocol)) {
                return !TextUtils.isEmpty(url);
            }
            return !TextUtils.isEmpty(ip) && port > 0;
        }
    }

    /**
     * One open attempt. Events of a link that was closed or replaced are dropped.
     */
    private class Link implements WebSocketCallback {
        final String socketType;
        final ConnectionCallback callback;
        WebSocketBase client;
        volatile boolean opened;
        volatile boolean closed;
        volatile boolean ended;

        Link(String socketType, ConnectionCallback callback) {
            this.socketType = socketType;
            this.callback = callback;
        }

        private boolean isCurrent() {
            // False once closed, or once another Link or none is mapped to this type.
            return !closed && links.get(socketType) == this;
        }

        @Override
        public void onOpen(WebSocketBase client) {
            if (!isCurrent()) {
                return;
            }
            opened = true;
            callback.onConnected();
        }

        @Override
        public void onMessage(WebSocketBase client, ByteString bytes) {
            if (!isCurrent()) {
                return;
            }
            String text = bytes.utf8();
            callback.onMessage(text);
            // Parsing happens only when someone listens; text that is not a JSON object reaches
            // the listeners as null.
            if (!listeners.isEmpty()) {
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (Exception ignored) {
                }
                for (SocketListener listener : listeners) {
                    listener.onSocketMessage(json, socketType);
                }
            }
        }

        @Override
        public void onFailure(WebSocketBase client, int code, String reason) {
            end(reason);
        }

        @Override
        public void onClosing(WebSocketBase client, int code, String reason) {
        }

        @Override
        public void onClosed(WebSocketBase client, int code, String reason) {
            end(reason);
        }

        private synchronized void end(String reason) {
            // Runs at most once per link and not after closeLink; the two-argument remove leaves a
            // newer link of the same type in place.
            if (ended || !isCurrent()) {
                return;
            }
            ended = true;
            links.remove(socketType, this);
            if (client != null) {
                client.close();
            }
            // A link that never opened counts as a failed connect with refreshIp true, using the
            // reason, or "connect failed" when the reason is empty.
            if (opened) {
                callback.onClosed();
            } else {
                callback.onFailed(true, TextUtils.isEmpty(reason) ? "connect failed" : reason);
            }
        }
    }
}
