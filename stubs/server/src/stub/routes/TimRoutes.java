// Stand-in server routes for the Tencent IM replacement (stubs/java/com/tencent/imsdk/v2).
// Keeps users' profiles, groups, friends and every message in memory, and queues per-user events
// that the clients long-poll, so a message one user sends reaches the other. All replies use code "0".
//   POST /im/login {userID}                     -> {seq, profile}        (poll from seq on)
//   POST /im/logout {userID}
//   POST /im/send {message:{sender,userID|groupID,elems...}}
//                                               -> {msgID, timestamp, seq}; queues {kind:"msg"} to the
//                                                  peer or to the other group members (non-member: 10007)
//   GET  /im/poll?userID=&after=&wait=25        -> {seq, events:[{seq,kind,...}]}  (waits up to wait s)
//   POST /im/history {userID, peer|groupID, count, beforeSeq} -> [messages], newest first; own C2C
//                                                  messages the peer has read carry "peerRead": true
//   POST /im/revoke {from, msgID, to|groupID}   -> queues {kind:"revoke", msgID}
//   POST /im/read {from, to}                    -> queues {kind:"read", userID, timestamp} to "to" (kept for history)
//   POST /im/profile/set {userID, profile}      -> profile ; POST /im/profile/get {userIDs:[..]} -> [profiles]
//   POST /im/group/join|quit|dismiss {userID, groupID} ; POST /im/group/members {groupID} -> [userIDs]
//   POST /im/friend/list {userID} -> [{userID, friendRemark, friendCustomInfo, profile}]
//   POST /im/friend/set {userID, friendID, friendRemark, friendCustomInfo}
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state lives in static collections that every instance shares, guarded by LOCK, which each
 * handler touching them holds. Sends, revokes, reads and group changes go through queue, which
 * stamps each event with the next value of the shared seq counter and wakes poll handlers blocked
 * in LOCK.wait. A poll therefore returns as soon as an event newer than its after value arrives,
 * or when its wait runs out. A stored message's seq is set one past the counter, which is the
 * value its first queued event receives, if it queues any, and history compares that seq against
 * beforeSeq. Read marks kept in readAt are what history turns into peerRead flags on the reader's
 * peer's own messages.
 */
public class TimRoutes implements Routes {
    private static final Object LOCK = new Object();
    private static long seq;
    private static final List<Map<String, Object>> messages = new ArrayList<>();
    private static final Map<String, List<Map<String, Object>>> events = new HashMap<>();
    private static final Map<String, Map<String, Object>> profiles = new HashMap<>();
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<String, Map<String, Map<String, Object>>> friends = new HashMap<>();
    /** "reader>peer" -> time (s) up to which the reader has read what the peer sent. */
    private static final Map<String, Long> readAt = new HashMap<>();

    @Override
    public void register(Router r) {
        r.on("/im/login", "0", this::login);
        r.on("/im/logout", "0", req -> Reply.ok(null));
        r.on("/im/send", "0", this::send);
        r.on("/im/poll", "0", this::poll);
        r.on("/im/history", "0", this::history);
        r.on("/im/revoke", "0", this::revoke);
        r.on("/im/read", "0", this::read);
        r.on("/im/profile/set", "0", this::profileSet);
        r.on("/im/profile/get", "0", this::profileGet);
        r.on("/im/group/join", "0", req -> group(req, "join"));
        r.on("/im/group/quit", "0", req -> group(req, "quit"));
        r.on("/im/group/dismiss", "0", req -> group(req, "dismiss"));
        r.on("/im/group/members", "0", this::members);
        r.on("/im/friend/list", "0", this::friendList);
        r.on("/im/friend/set", "0", this::friendSet);
    }

    static Map<String, Object> profile(String user) {
        return profiles.computeIfAbsent(user, u -> Json.obj("userID", u));
    }

    /** Queues an event for a user (LOCK held). */
    static void queue(String user, Map<String, Object> ev) {
        Map<String, Object> e = new LinkedHashMap<>(ev);
        e.put("seq", ++seq);
        events.computeIfAbsent(user, u -> new ArrayList<>()).add(e);
        LOCK.notifyAll();
    }

    Reply login(Req req) {
        String user = req.param("userID");
        if (user == null || user.isEmpty()) return Reply.fail("6017", "userID is empty");
        synchronized (LOCK) {
            return Reply.ok(Json.obj("seq", seq, "profile", profile(user)));
        }
    }

    @SuppressWarnings("unchecked")
    Reply send(Req req) {
        Object m = req.jsonObject().get("message");
        if (!(m instanceof Map)) return Reply.fail("6017", "no message");
        Map<String, Object> msg = new LinkedHashMap<>((Map<String, Object>) m);
        String sender = str(msg.get("sender"));
        String to = str(msg.get("userID"));
        String groupID = str(msg.get("groupID"));
        boolean onlineOnly = Boolean.TRUE.equals(req.jsonObject().get("onlineUserOnly"));
        if (sender == null) return Reply.fail("6014", "not logged in");
        synchronized (LOCK) {
            List<String> recipients = new ArrayList<>();
            if (groupID != null) {
                Set<String> members = groups.get(groupID);
                if (members == null || !members.contains(sender)) return Reply.fail("10007", "not a group member");
                for (String u : members) if (!u.equals(sender)) recipients.add(u);
            } else if (to != null) {
                recipients.add(to);
            } else {
                return Reply.fail("6017", "no receiver");
            }
            Map<String, Object> p = profile(sender);
            if (msg.get("nickName") == null) msg.put("nickName", p.get("nickName"));
            if (msg.get("faceUrl") == null) msg.put("faceUrl", p.get("faceUrl"));
            msg.put("msgID", "m" + Store.nextId());
            msg.put("timestamp", System.currentTimeMillis() / 1000);
            msg.put("seq", seq + 1);
            if (!onlineOnly) messages.add(msg);
            for (String u : recipients) queue(u, Json.obj("kind", "msg", "message", msg));
            return Reply.ok(Json.obj("msgID", msg.get("msgID"), "timestamp", msg.get("timestamp"), "seq", msg.get("seq")));
        }
    }

    Reply poll(Req req) throws InterruptedException {
        String user = req.param("userID");
        long after = parseLong(req.param("after"), 0);
        long wait = Math.min(30, parseLong(req.param("wait"), 25)) * 1000L;
        long end = System.currentTimeMillis() + wait;
        synchronized (LOCK) {
            while (true) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> e : events.getOrDefault(user, new ArrayList<>())) {
                    if (((Number) e.get("seq")).longValue() > after) out.add(e);
                }
                long left = end - System.currentTimeMillis();
                if (!out.isEmpty() || left <= 0) {
                    long last = out.isEmpty() ? after : ((Number) out.get(out.size() - 1).get("seq")).longValue();
                    // drop what the client has now seen
                    List<Map<String, Object>> q = events.get(user);
                    if (q != null) q.removeIf(e -> ((Number) e.get("seq")).longValue() <= after);
                    return Reply.ok(Json.obj("seq", last, "events", out));
                }
                LOCK.wait(left);
            }
        }
    }

    Reply history(Req req) {
        String user = req.param("userID");
        String peer = blank(req.param("peer"));
        String groupID = blank(req.param("groupID"));
        int count = (int) parseLong(req.param("count"), 20);
        long before = parseLong(req.param("beforeSeq"), 0);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (LOCK) {
            for (int k = messages.size() - 1; k >= 0 && out.size() < count; k--) {
                Map<String, Object> m = messages.get(k);
                if (before > 0 && ((Number) m.get("seq")).longValue() >= before) continue;
                String s = str(m.get("sender"));
                String t = str(m.get("userID"));
                String g = str(m.get("groupID"));
                boolean hit = groupID != null ? groupID.equals(g)
                        : g == null && ((user.equals(s) && peer != null && peer.equals(t)) || (peer != null && peer.equals(s) && user.equals(t)));
                if (hit && user.equals(s) && ((Number) m.get("timestamp")).longValue() <= readAt.getOrDefault(peer + ">" + user, -1L)) {
                    m = new LinkedHashMap<>(m);
                    m.put("peerRead", true);
                }
                if (hit) out.add(m);
            }
        }
        return Reply.ok(out);
    }

    Reply revoke(Req req) {
        String from = req.param("from");
        String msgID = req.param("msgID");
        String to = blank(req.param("to"));
        String groupID = blank(req.param("groupID"));
        synchronized (LOCK) {
            messages.removeIf(m -> msgID != null && msgID.equals(m.get("msgID")) && from != null && from.equals(m.get("sender")));
            List<String> recipients = new ArrayList<>();
            if (groupID != null) {
                for (String u : groups.getOrDefault(groupID, new LinkedHashSet<>())) if (!u.equals(from)) recipients.add(u);
            } else if (to != null) {
                recipients.add(to);
            }
            for (String u : recipients) queue(u, Json.obj("kind", "revoke", "msgID", msgID));
        }
        return Reply.ok(null);
    }

    Reply read(Req req) {
        String from = req.param("from");
        String to = blank(req.param("to"));
        if (to != null) {
            synchronized (LOCK) {
                readAt.put(from + ">" + to, System.currentTimeMillis() / 1000);
                queue(to, Json.obj("kind", "read", "userID", from, "timestamp", System.currentTimeMillis() / 1000));
            }
        }
        return Reply.ok(null);
    }

    @SuppressWarnings("unchecked")
    Reply profileSet(Req req) {
        String user = req.param("userID");
        Object p = req.jsonObject().get("profile");
        if (user == null || !(p instanceof Map)) return Reply.fail("6017", "no profile");
        synchronized (LOCK) {
            Map<String, Object> cur = profile(user);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) p).entrySet()) {
                if (e.getValue() == null) continue;
                if ("customInfo".equals(e.getKey()) && e.getValue() instanceof Map) {
                    Map<String, Object> ci = cur.get("customInfo") instanceof Map
                            ? (Map<String, Object>) cur.get("customInfo") : new LinkedHashMap<>();
                    ci.putAll((Map<String, Object>) e.getValue());
                    cur.put("customInfo", ci);
                } else {
                    cur.put(e.getKey(), e.getValue());
                }
            }
            return Reply.ok(new LinkedHashMap<>(cur));
        }
    }

    Reply profileGet(Req req) {
        Object ids = req.jsonObject().get("userIDs");
        List<Object> out = new ArrayList<>();
        if (ids instanceof List) {
            synchronized (LOCK) {
                for (Object id : (List<?>) ids) if (id != null) out.add(new LinkedHashMap<>(profile(String.valueOf(id))));
            }
        }
        return Reply.ok(out);
    }

    Reply group(Req req, String action) {
        String user = req.param("userID");
        String groupID = blank(req.param("groupID"));
        if (user == null || groupID == null) return Reply.fail("6017", "userID/groupID empty");
        synchronized (LOCK) {
            Set<String> members = groups.computeIfAbsent(groupID, g -> new LinkedHashSet<>());
            Map<String, Object> p = profile(user);
            if (req.param("nickName") != null) p.put("nickName", req.param("nickName"));
            if (req.param("faceUrl") != null) p.put("faceUrl", req.param("faceUrl"));
            Map<String, Object> who = Json.obj("userID", user, "nickName", p.get("nickName"), "faceUrl", p.get("faceUrl"));
            if ("dismiss".equals(action)) {
                for (String u : members) if (!u.equals(user)) queue(u, Json.obj("kind", "dismiss", "groupID", groupID, "opUser", user));
                groups.remove(groupID);
                return Reply.ok(null);
            }
            boolean changed = "join".equals(action) ? members.add(user) : members.remove(user);
            if (changed) {
                int tipsType = "join".equals(action) ? 1 : 3;
                List<Object> elems = new ArrayList<>();
                elems.add(Json.obj("type", 9, "groupID", groupID, "tipsType", tipsType, "memberCount", members.size(),
                        "opMember", who, "memberList", java.util.Collections.singletonList(who)));
                Map<String, Object> tips = Json.obj("msgID", "m" + Store.nextId(), "timestamp", System.currentTimeMillis() / 1000,
                        "sender", user, "groupID", groupID, "elems", elems, "excludedFromUnreadCount", true);
                for (String u : members) if (!u.equals(user)) queue(u, Json.obj("kind", "msg", "message", tips));
            }
            return Reply.ok(Json.obj("memberCount", members.size()));
        }
    }

    Reply members(Req req) {
        String groupID = blank(req.param("groupID"));
        synchronized (LOCK) {
            return Reply.ok(new ArrayList<>(groups.getOrDefault(groupID, new LinkedHashSet<>())));
        }
    }

    Reply friendList(Req req) {
        String user = req.param("userID");
        List<Object> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Map<String, Object> f : friends.getOrDefault(user, new LinkedHashMap<>()).values()) {
                Map<String, Object> e = new LinkedHashMap<>(f);
                e.put("profile", new LinkedHashMap<>(profile(str(f.get("userID")))));
                out.add(e);
            }
        }
        return Reply.ok(out);
    }

    Reply friendSet(Req req) {
        String user = req.param("userID");
        String friend = blank(req.param("friendID"));
        if (user == null || friend == null) return Reply.fail("6017", "userID/friendID empty");
        synchronized (LOCK) {
            Map<String, Object> f = friends.computeIfAbsent(user, u -> new LinkedHashMap<>())
                    .computeIfAbsent(friend, x -> Json.obj("userID", friend));
            if (req.param("friendRemark") != null) f.put("friendRemark", req.param("friendRemark"));
            Object custom = req.jsonObject().get("friendCustomInfo");
            if (custom instanceof Map) f.put("friendCustomInfo", custom);
        }
        return Reply.ok(null);
    }

    static String str(Object o) {
        return o == null ? null : blank(String.valueOf(o));
    }

    static String blank(String s) {
        return s == null || s.isEmpty() || "null".equals(s) ? null : s;
    }

    static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
