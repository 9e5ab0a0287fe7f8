// Stand-in for the app server's long link. One port ($STUB_LL_PORT) serves:
//  - TCP: frames  int magic 0xCCBBCC | int len | payload   (net/codec/TcpClient)
//  - UDP: one such frame per datagram                        (net/udp/UdpClient)
//  - WebSocket (a TCP connection that starts with "GET "): one message per payload (text or binary;
//    a payload that itself starts with the magic header is unwrapped)
// Payloads are UTF-8 JSON as LongLinkManager builds them:
//   {"requestFunction":"WO_CARRY","accid":..,"requestType":"3",...,"body":{"imBizType":..,"targetAccid":..,...}}
// USER_AUTHENTICATE -> {"imBizType":"USER_AUTHENTICATE","data":{"valid":true}} (any non-empty accid is valid)
// HEARTBEAT         -> {"imBizType":"HEARTBEAT","data":{}}
// anything with body.targetAccid -> relayed to that user's links as {"imBizType":..,"data":body+fromAccid}
// Other requests (HTTP handlers via push()) can push {"imBizType","data"} to a user.
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LongLink {
    public static final int MAGIC = 0xCCBBCC;

    /** A connected client: TCP, WebSocket or a UDP address. */
    abstract static class Peer {
        volatile String accid;

        abstract void send(byte[] payload) throws IOException;
    }

    static final Map<String, List<Peer>> byUser = new ConcurrentHashMap<>();
    static final Map<SocketAddress, Peer> udpPeers = new ConcurrentHashMap<>();
    static DatagramSocket udp;

    private LongLink() {
    }

    static void start(int port) throws IOException {
        ServerSocket tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread ta = new Thread(() -> {
            while (true) {
                try {
                    Socket s = tcp.accept();
                    Thread t = new Thread(() -> serveTcp(s), "ll-tcp");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "ll-accept");
        ta.setDaemon(true);
        ta.start();
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread tu = new Thread(LongLink::serveUdp, "ll-udp");
        tu.setDaemon(true);
        tu.start();
    }

    /** Pushes {"imBizType","data"} to every link of the user; returns how many got it. */
    public static int push(String accid, String imBizType, Object data) {
        if (accid == null) return 0;
        byte[] payload = Json.write(Json.obj("imBizType", imBizType, "data", data, "isReport", "0"))
                .getBytes(StandardCharsets.UTF_8);
        int n = 0;
        for (Peer p : byUser.getOrDefault(accid, new CopyOnWriteArrayList<>())) {
            try {
                p.send(payload);
                n++;
            } catch (IOException e) {
                drop(p);
            }
        }
        return n;
    }

    static void drop(Peer p) {
        if (p.accid != null) {
            List<Peer> l = byUser.get(p.accid);
            if (l != null) l.remove(p);
        }
    }

    @SuppressWarnings("unchecked")
    static void onPayload(Peer peer, byte[] payload) throws IOException {
        Object o = Json.tryParse(new String(payload, StandardCharsets.UTF_8));
        if (!(o instanceof Map)) return;
        Map<String, Object> req = (Map<String, Object>) o;
        Map<String, Object> body = req.get("body") instanceof Map ? (Map<String, Object>) req.get("body") : new LinkedHashMap<>();
        String type = String.valueOf(body.getOrDefault("imBizType", req.getOrDefault("imBizType", "")));
        String accid = req.get("accid") == null ? null : String.valueOf(req.get("accid"));
        if ("USER_AUTHENTICATE".equals(type)) {
            boolean valid = accid != null && !accid.isEmpty() && !"null".equals(accid);
            if (valid) {
                if (peer.accid != null && !peer.accid.equals(accid)) drop(peer);
                peer.accid = accid;
                List<Peer> l = byUser.computeIfAbsent(accid, k -> new CopyOnWriteArrayList<>());
                if (!l.contains(peer)) l.add(peer);
            }
            reply(peer, type, Json.obj("valid", valid));
            return;
        }
        if ("HEARTBEAT".equals(type)) {
            reply(peer, type, Json.obj());
            return;
        }
        Object target = body.get("targetAccid");
        if (target != null && !String.valueOf(target).isEmpty()) {
            Map<String, Object> data = new LinkedHashMap<>(body);
            data.put("fromAccid", peer.accid != null ? peer.accid : accid);
            push(String.valueOf(target), type, data);
        }
    }

    static void reply(Peer peer, String type, Object data) throws IOException {
        peer.send(Json.write(Json.obj("imBizType", type, "data", data, "isReport", "0")).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] frame(byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(8 + payload.length);
        b.putInt(MAGIC).putInt(payload.length).put(payload);
        return b.array();
    }

    // ---- TCP (and WebSocket) ----

    static void serveTcp(Socket s) {
        Peer peer = null;
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            java.io.PushbackInputStream pin = new java.io.PushbackInputStream(in, 4);
            byte[] head = new byte[4];
            int got = 0;
            while (got < 4) {
                int n = pin.read(head, got, 4 - got);
                if (n < 0) return;
                got += n;
            }
            pin.unread(head);
            if (head[0] == 'G' && head[1] == 'E' && head[2] == 'T' && head[3] == ' ') {
                peer = serveWebSocket(pin, out);
                return;
            }
            final Object lock = new Object();
            peer = new Peer() {
                @Override
                void send(byte[] payload) throws IOException {
                    synchronized (lock) {
                        out.write(frame(payload));
                        out.flush();
                    }
                }
            };
            DataInputStream din = new DataInputStream(pin);
            while (true) {
                int magic = din.readInt();
                int len = din.readInt();
                if (magic != MAGIC || len < 0 || len > (8 << 20)) break;
                byte[] payload = new byte[len];
                din.readFully(payload);
                onPayload(peer, payload);
            }
        } catch (IOException ignored) {
        } finally {
            if (peer != null) drop(peer);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    static Peer serveWebSocket(InputStream in, OutputStream out) throws IOException {
        String key = null;
        StringBuilder line = new StringBuilder();
        int prev = -1;
        while (true) {
            int c = in.read();
            if (c < 0) return null;
            if (c == '\n' && prev == '\r') {
                String l = line.toString().trim();
                if (l.isEmpty()) break;
                if (l.toLowerCase().startsWith("sec-websocket-key:")) key = l.substring(18).trim();
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
            prev = c;
        }
        String accept;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            accept = Base64.getEncoder().encodeToString(sha1.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
                    .getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        final Object lock = new Object();
        Peer peer = new Peer() {
            @Override
            void send(byte[] payload) throws IOException {
                synchronized (lock) {
                    ByteArrayOutputStream f = new ByteArrayOutputStream();
                    f.write(0x81); // FIN + text
                    if (payload.length < 126) {
                        f.write(payload.length);
                    } else if (payload.length < 65536) {
                        f.write(126);
                        f.write(payload.length >> 8);
                        f.write(payload.length & 0xFF);
                    } else {
                        f.write(127);
                        f.write(ByteBuffer.allocate(8).putLong(payload.length).array());
                    }
                    f.write(payload);
                    out.write(f.toByteArray());
                    out.flush();
                }
            }
        };
        DataInputStream din = new DataInputStream(in);
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        try {
            while (true) {
                int b0 = din.readUnsignedByte();
                int b1 = din.readUnsignedByte();
                int op = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) len = din.readUnsignedShort();
                else if (len == 127) len = din.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) din.readFully(mask);
                byte[] data = new byte[(int) len];
                din.readFully(data);
                if ((b1 & 0x80) != 0) for (int k = 0; k < data.length; k++) data[k] ^= mask[k % 4];
                if (op == 0x8) break;                       // close
                if (op == 0x9) {                            // ping -> pong
                    synchronized (lock) {
                        out.write(0x8A);
                        out.write(data.length);
                        out.write(data);
                        out.flush();
                    }
                    continue;
                }
                if (op == 0xA) continue;                    // pong
                msg.write(data);
                if ((b0 & 0x80) != 0) {
                    byte[] p = unwrap(msg.toByteArray());
                    msg.reset();
                    onPayload(peer, p);
                }
            }
        } catch (IOException ignored) {
        }
        return peer;
    }

    /** A WebSocket payload may carry the TCP frame header; strip it. */
    static byte[] unwrap(byte[] p) {
        if (p.length >= 8 && ByteBuffer.wrap(p).getInt() == MAGIC) {
            int len = ByteBuffer.wrap(p, 4, 4).getInt();
            if (len >= 0 && len <= p.length - 8) {
                byte[] out = new byte[len];
                System.arraycopy(p, 8, out, 0, len);
                return out;
            }
        }
        return p;
    }

    // ---- UDP ----

    static void serveUdp() {
        byte[] buf = new byte[65536];
        while (true) {
            try {
                DatagramPacket pkt = new DatagramPacket(buf, buf.length);
                udp.receive(pkt);
                final SocketAddress from = pkt.getSocketAddress();
                byte[] data = new byte[pkt.getLength()];
                System.arraycopy(pkt.getData(), pkt.getOffset(), data, 0, pkt.getLength());
                Peer peer = udpPeers.computeIfAbsent(from, a -> new Peer() {
                    @Override
                    void send(byte[] payload) throws IOException {
                        byte[] f = frame(payload);
                        udp.send(new DatagramPacket(f, f.length, a));
                    }
                });
                onPayload(peer, unwrap(data));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
