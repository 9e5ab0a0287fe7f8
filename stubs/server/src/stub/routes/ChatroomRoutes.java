// Stand-in server routes of part "chat room" (com.jallazo.busniess.chatroom, ktv/RoomApi).
// Rooms are start-mine's Store "rooms" (id, roomId, accid owner, name, liveType, subLiveType...; made
// by /api/create_room); this part adds channelId, password, publicRoom, inviteCode, rtcType. Users'
// names come from Store "accounts" (accid, invite_code, nickName, headImage, sex). Their seats in "chat_room_mikes" (roomId, mikeNo, id, accid + user fields) and who is
// in a room in "chat_room_members" (roomId, accid). A room asked for and not known is opened on the
// spot as a small voice room (liveType 2, subLiveType 1: five seats, seat 1 the host's) owned by
// nobody, named after its id, with the IM group "room_<id>".
//   POST /api/room_id_by_invite_code (anchorInviteCode)  -> {"code":"200","data":{"roomId"}} (the room
//                                                            of that owner invite code, else the code)
//   POST /api/check_room_password (roomId)               -> {"code":"200","data":{ownerRoom,
//                                                            passwordOption}} ("1" when a password is set;
//                                                            the password itself is checked by enter_room)
//   POST /api/enter_room (roomId, password, source)      -> {"code":"200"}; wrong password: {"code":"10001"}
//   POST /api/live_info (roomId)                         -> {"code":"200","data":{liveRoomInfo, liveMikes,
//                                                            userInfo, rtcToken, role}}
//   POST /api/apply_mike (roomId, mikeId?, mikeType, source) -> {"code":200,"data":{"deductType":""}};
//                                                            the caller takes that seat (or the first free
//                                                            one): leaves any other seat; full: 10002
//   POST /api/toggle_room_status (roomId)                -> {"code":"200"} the caller leaves their seat
//   POST /api/kick_user (roomId, otherAccid|targetAccid, reason) -> {"code":"200"} the user leaves seat and room
//   POST /api/audience_members (roomId, pageParams, type) -> {"code":"200","data":{audienceNum,
//                                                            liveAudiences:[..], pageParams:""}} (in the
//                                                            room, not on a seat)
//   POST /api/send_room_message (roomId, content)        -> {"code":"200","data":{updatedMsg, riskLevel:"100"}}
//                                                            (stored in "chat_room_messages")
//   After apply_mike / toggle_room_status / kick_user the room's IM group ("room_<id>") gets the seat
//   event {"type":1,"subType":200,"data":{roomId, liveMikes, changeType 1 up | 2 down, changeAccid}}
//   (chat/ChatRoomMessageHandler), posted into TimRoutes' group state (see postRoomEvent); enter_room
//   posts 220 (user joined: {roomId, userInfo}) and 201 (audience: {roomId, audienceNum, liveAudiences}).
//   POST /api/update_room_info (roomId, password | publicRoom | liveType | subLiveType | name | roomName | boyRoomName
//                                                            (the second name, live_info's liveRoomInfo.boyRoomName) | gameStatus
//                                                            | fromAccId, toAccId: a wedding room's couple, its live_info's weddingRoomInfo) -> {"code":"200"}
//                                                            the given fields are stored on the room
//   POST /api/report_reasons                             -> {"code":"200","data":{"reasons":[..]}}
//   POST /api/friend_relation (otherAccid)               -> {"code":"200","data":{"status":0}} (no relation)
//   GET  /api/room_face_data (the polling config's chat_room_v2 url) -> raw [{"chatroom":"1", seriesBeans: the room's
//                                                            faces: dice "yaoshaizi" (id rf1), rock-paper-scissors "shitoujiandaobu" (rf4)}]
//   Seats carry mikeVoice (1 open, 0 closed; a seat starts open).
//   POST /api/lock_mike | /api/unlock_mike (roomId, mikeId) -> {"code":"200"} the seat's mic closes / opens;
//   POST /api/lock_user_mike | /api/unlock_user_mike (roomId, targetAccid) -> the same on that user's seat;
//                                                            both post the seat event with changeType 7
//   A room with upMikeGoldNum (set by update_room_info; live_info answers it, upMikeCardNum 0) charges
//   that gold for a seat from the caller's "balance" (gift part's store): 100001 when short.
//   POST /api/room_warning (roomId)                      -> {"code":"200"} the owner closes the room: its
//                                                            status turns "0", seats empty, and the group
//                                                            gets 202 {roomId, anchorToast, audienceToast}
//   POST /api/room_info (roomId)                         -> {"code":"200","data":{banSpeakList:[user..], pageStr:""}}
//   POST /api/room_operation (roomId, targetAccid, opCode) -> {"code":"200"} opCode "4" lifts the user's
//                                                            speaking ban, any other opCode bans them
//   live_info answers the room's triggerInviteLength (ms, set by update_room_info; default 0), and in a
//   family PK room the PK state (pkRankVo, RoomFeaturesRoutes)
//   POST /api/check_room_status (roomId)                 -> {"code":"200"} stored as "room_status_checks" (owner: caller)
//   POST /api/live_stay_time | /api/room_stay_time | /api/cp_stay_time (room_id, duration) -> {"code":"0"}
//                                                            stored as "room_stay_times" (owner: caller)
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatroomRoutes implements Routes {

    private static final String ROOMS = "rooms";
    private static final String MIKES = "chat_room_mikes";
    private static final String MEMBERS = "chat_room_members";
    private static final int DEFAULT_SEATS = 5;

    @Override
    public void register(Router r) {
        r.on("/api/room_id_by_invite_code", "200", this::roomIdByInviteCode);
        r.on("/api/check_room_password", "200", this::checkPassword);
        r.on("/api/enter_room", "200", this::enterRoom);
        r.on("/api/live_info", "200", this::liveInfo);
        r.on("/api/apply_mike", "200", this::applyMike);
        r.on("/api/toggle_room_status", "200", this::leaveSeat);
        r.on("/api/kick_user", "200", this::kickUser);
        r.on("/api/audience_members", "200", this::audienceMembers);
        r.on("/api/send_room_message", "200", this::sendMessage);
        r.on("/api/update_room_info", "200", this::updateRoomInfo);
        r.on("/api/report_reasons", "200", req -> Reply.ok(Json.obj("reasons",
                java.util.Arrays.asList("色情低俗", "辱骂攻击", "广告引流", "其他"))));
        r.on("/api/friend_relation", "200", req -> Reply.ok(Json.obj("status", 0)));
        r.on("/api/room_face_data", req -> Reply.raw(Collections.singletonList(Json.obj("id", "room", "chatroom", "1", "seriesBeans",
                java.util.Arrays.asList(Json.obj("id", "rf1", "name", "yaoshaizi", "url", "http://127.0.0.1:18080/h5/faces/dice.png"),
                        Json.obj("id", "rf4", "name", "shitoujiandaobu", "url", "http://127.0.0.1:18080/h5/faces/rps.png"))))));
        r.on("/api/lock_mike", "200", req -> mikeVoice(req, "id", req.param("mikeId", ""), 0));
        r.on("/api/unlock_mike", "200", req -> mikeVoice(req, "id", req.param("mikeId", ""), 1));
        r.on("/api/lock_user_mike", "200", req -> mikeVoice(req, "accid", req.param("targetAccid", ""), 0));
        r.on("/api/unlock_user_mike", "200", req -> mikeVoice(req, "accid", req.param("targetAccid", ""), 1));
        r.on("/api/room_warning", "200", this::closeRoom);
        r.on("/api/room_info", "200", req -> Reply.ok(Json.obj("banSpeakList",
                Store.find("chat_room_bans", f("roomId", req.param("roomId", ""))), "pageStr", "")));
        r.on("/api/room_operation", "200", this::roomOperation);
        r.on("/api/check_room_status", "200", req -> Reply.ok(Store.add("room_status_checks",
                Json.obj("owner", user(req), "roomId", req.param("roomId", "")))));
        for (String path : new String[]{"/api/live_stay_time", "/api/room_stay_time", "/api/cp_stay_time"}) {
            r.on(path, "0", req -> Reply.ok(Store.add("room_stay_times", Json.obj("owner", user(req), "path", req.path,
                    "room_id", req.param("room_id", ""), "duration", req.param("duration", "")))));
        }
    }

    private static Map<String, String> f(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String user(Req req) {
        String u = req.user();
        return u == null ? "" : u;
    }

    /** The room with this id; opened as a small voice room with empty seats when not known. */
    static synchronized Map<String, Object> room(String roomId) {
        List<Map<String, Object>> found = Store.find(ROOMS, f("id", roomId));
        Map<String, Object> room;
        if (!found.isEmpty()) {
            room = found.get(0);
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.putIfAbsent("channelId", room.containsKey("channelId") ? room.get("channelId") : "room_" + roomId);
            extra.put("password", room.containsKey("password") ? room.get("password") : "");
            extra.put("publicRoom", room.containsKey("publicRoom") ? room.get("publicRoom") : "1");
            extra.put("inviteCode", room.containsKey("inviteCode") ? room.get("inviteCode") : roomId);
            extra.put("rtcType", room.containsKey("rtcType") ? room.get("rtcType") : "2");
            extra.put("liveType", room.containsKey("liveType") ? room.get("liveType") : "2");
            extra.put("subLiveType", room.containsKey("subLiveType") ? room.get("subLiveType") : 1);
            extra.put("accid", room.containsKey("accid") ? room.get("accid") : "");
            Store.update(ROOMS, f("id", roomId), extra);
            room.putAll(extra);
        } else {
            room = Json.obj("id", roomId, "roomId", roomId, "accid", "", "name", "房间" + roomId,
                    "liveType", "2", "subLiveType", 1, "channelId", "room_" + roomId, "password", "",
                    "publicRoom", "1", "inviteCode", roomId, "rtcType", "2", "status", "1");
            Store.add(ROOMS, room);
        }
        if (!Store.find(MIKES, f("roomId", roomId)).isEmpty()) {
            return room;
        }
        for (int i = 1; i <= DEFAULT_SEATS; i++) {
            Store.add(MIKES, Json.obj("id", roomId + "_" + i, "roomId", roomId, "mikeNo", i, "accid", ""));
        }
        return room;
    }

    private static List<Map<String, Object>> mikes(String roomId) {
        List<Map<String, Object>> list = Store.find(MIKES, f("roomId", roomId));
        list.sort((a, b) -> Integer.compare(Integer.parseInt(String.valueOf(a.get("mikeNo"))),
                Integer.parseInt(String.valueOf(b.get("mikeNo")))));
        return list;
    }

    private static Map<String, Object> userFields(String accid) {
        Map<String, Object> u = new LinkedHashMap<>();
        List<Map<String, Object>> accounts = Store.find("accounts", f("accid", accid));
        Map<String, Object> profile = accounts.isEmpty() ? null : accounts.get(0);
        u.put("accid", accid);
        u.put("inviteCode", profile != null && profile.get("invite_code") != null ? profile.get("invite_code") : accid);
        u.put("nickName", profile != null && profile.get("nickName") != null ? profile.get("nickName") : "用户" + accid);
        u.put("headImg", profile != null && profile.get("headImage") != null ? profile.get("headImage") : "");
        u.put("sex", profile != null && profile.get("sex") != null ? profile.get("sex") : "1");
        u.put("age", profile != null && profile.get("age") != null ? profile.get("age") : "");
        return u;
    }

    static List<Map<String, Object>> seats(String roomId, Map<String, Object> room) {
        List<Map<String, Object>> seats = new ArrayList<>();
        for (Map<String, Object> mike : mikes(roomId)) {
            Map<String, Object> seat = new LinkedHashMap<>(mike);
            String accid = String.valueOf(mike.get("accid"));
            seat.put("channelId", room.get("channelId"));
            seat.putIfAbsent("mikeVoice", 1);
            if (!accid.isEmpty()) {
                seat.putAll(userFields(accid));
            }
            seats.add(seat);
        }
        return seats;
    }

    /** Tells the room's IM group that the seats changed (changeType 1: took a seat, 2: left). */
    private static void seatsChanged(String roomId, int changeType, String accid) {
        Map<String, Object> room = room(roomId);
        Map<String, Object> data = Json.obj("roomId", roomId, "liveMikes", seats(roomId, room),
                "changeType", changeType, "changeAccid", accid);
        postRoomEvent(String.valueOf(room.get("channelId")), Json.obj("type", 1, "subType", 200, "data", data));
    }

    /**
     * Posts a custom message from the room to every member of the IM group, the way TimRoutes'
     * /im/send does (its LOCK, groups, messages and queue(); no public helper yet).
     */
    @SuppressWarnings("unchecked")
    static void postRoomEvent(String groupID, Map<String, Object> custom) {
        try {
            Object lock = field("LOCK").get(null);
            synchronized (lock) {
                Set<String> members = ((Map<String, Set<String>>) field("groups").get(null)).get(groupID);
                if (members == null || members.isEmpty()) {
                    return;
                }
                String data = Base64.getEncoder().encodeToString(Json.write(custom).getBytes(StandardCharsets.UTF_8));
                Map<String, Object> msg = Json.obj("sender", "room_admin", "groupID", groupID,
                        "elems", Collections.singletonList(Json.obj("type", 2, "data", data)),
                        "nickName", "", "faceUrl", "", "msgID", "m" + Store.nextId(),
                        "timestamp", System.currentTimeMillis() / 1000, "seq", field("seq").getLong(null) + 1);
                ((List<Map<String, Object>>) field("messages").get(null)).add(msg);
                for (String u : members) {
                    TimRoutes.queue(u, Json.obj("kind", "msg", "message", msg));
                }
            }
        } catch (Exception e) {
            System.err.println("[stub] chatroom: room event not posted: " + e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = TimRoutes.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Reply roomIdByInviteCode(Req req) {
        String code = req.param("anchorInviteCode", req.param("inviteCode", ""));
        List<Map<String, Object>> found = Store.find(ROOMS, f("inviteCode", code));
        return Reply.ok(Json.obj("roomId", found.isEmpty() ? code : found.get(0).get("id")));
    }

    private Reply checkPassword(Req req) {
        Map<String, Object> room = room(req.param("roomId", ""));
        String password = String.valueOf(room.get("password"));
        boolean owner = user(req).equals(String.valueOf(room.get("accid")));
        return Reply.ok(Json.obj("ownerRoom", owner ? "1" : "0",
                "passwordOption", password.isEmpty() ? "0" : "1"));
    }

    private Reply enterRoom(Req req) {
        String roomId = req.param("roomId", "");
        Map<String, Object> room = room(roomId);
        String password = String.valueOf(room.get("password"));
        if (!password.isEmpty() && !password.equals(req.param("password", ""))
                && !user(req).equals(String.valueOf(room.get("accid")))) {
            return Reply.fail("10001", "房间密码错误");
        }
        Store.remove(MEMBERS, f("roomId", roomId, "accid", user(req)));
        Store.add(MEMBERS, Json.obj("roomId", roomId, "accid", user(req), "source", req.param("source", "")));
        String channel = String.valueOf(room.get("channelId"));
        Map<String, Object> me = userFields(user(req));
        postRoomEvent(channel, Json.obj("type", 1, "subType", 220, "data", Json.obj("roomId", roomId,
                "userInfo", Json.obj("accid", me.get("accid"), "inviteCode", me.get("inviteCode"),
                        "nickName", me.get("nickName"), "headImage", me.get("headImg")))));
        List<Map<String, Object>> audience = audience(roomId);
        postRoomEvent(channel, Json.obj("type", 1, "subType", 201, "data", Json.obj("roomId", roomId,
                "audienceNum", String.valueOf(audience.size()), "liveAudiences", audience, "pageParams", "")));
        return Reply.ok(null);
    }

    private Reply liveInfo(Req req) {
        String roomId = req.param("roomId", "");
        Map<String, Object> room = room(roomId);
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> roomInfo = new LinkedHashMap<>(room);
        roomInfo.put("ownerAccid", room.get("accid"));
        roomInfo.put("status", "0".equals(String.valueOf(room.get("status"))) ? 0 : 1);
        info.put("liveRoomInfo", roomInfo);
        info.put("liveMikes", seats(roomId, room));
        Map<String, Object> self = userFields(user(req));
        info.put("userInfo", Json.obj("accid", self.get("accid"), "inviteCode", self.get("inviteCode"),
                "nickName", self.get("nickName"), "headImage", self.get("headImg")));
        info.put("rtcToken", "stub-rtc-" + roomId);
        info.put("role", user(req).equals(String.valueOf(room.get("accid"))) ? "40" : "10");
        info.put("needSoundCheck", "0");
        info.put("upMikeGoldNum", room.containsKey("upMikeGoldNum") ? room.get("upMikeGoldNum") : 0);
        info.put("upMikeCardNum", 0);
        info.put("triggerInviteLength", room.containsKey("triggerInviteLength") ? room.get("triggerInviteLength") : 0);
        if (RoomFeaturesRoutes.pkRankVo(room) != null) info.put("pkRankVo", RoomFeaturesRoutes.pkRankVo(room));
        if (room.get("fromAccId") != null) info.put("weddingRoomInfo", Json.obj("fromAccId", room.get("fromAccId"), "toAccId", room.get("toAccId")));
        return Reply.ok(info);
    }

    private Reply updateRoomInfo(Req req) {
        String roomId = req.param("roomId", "");
        room(roomId);
        Map<String, Object> changed = new LinkedHashMap<>();
        for (String k : new String[]{"password", "publicRoom", "liveType", "subLiveType", "name", "boyRoomName", "upMikeGoldNum", "triggerInviteLength", "gameStatus", "fromAccId", "toAccId"}) {
            String v = req.param(k);
            if (v != null) {
                changed.put(k, v);
            }
        }
        if (req.param("roomName") != null) {
            changed.put("name", req.param("roomName"));
        }
        Store.update(ROOMS, f("id", roomId), changed);
        return Reply.ok(null);
    }

    private Reply applyMike(Req req) {
        String roomId = req.param("roomId", "");
        room(roomId);
        String me = user(req);
        String mikeId = req.param("mikeId", "");
        Map<String, Object> target = null;
        for (Map<String, Object> mike : mikes(roomId)) {
            boolean free = String.valueOf(mike.get("accid")).isEmpty();
            if (!mikeId.isEmpty() ? mikeId.equals(String.valueOf(mike.get("id"))) && free : free) {
                target = mike;
                break;
            }
        }
        if (target == null) {
            return Reply.fail("10002", "麦位已满");
        }
        int price = Integer.parseInt(String.valueOf(room(roomId).getOrDefault("upMikeGoldNum", "0")));
        if (price > 0) {
            Map<String, Object> balance = Store.single("balance", me);
            synchronized (Store.class) {
                int gold = balance.get("gold_balance") == null ? 0 : Integer.parseInt(String.valueOf(balance.get("gold_balance")));
                if (gold < price) {
                    return Reply.fail("100001", "金币不足");
                }
                balance.put("gold_balance", gold - price);
            }
        }
        Store.update(MIKES, f("roomId", roomId, "accid", me), Json.obj("accid", ""));
        Store.update(MIKES, f("id", String.valueOf(target.get("id"))), Json.obj("accid", me));
        seatsChanged(roomId, 1, me);
        return Reply.raw(Json.obj("code", 200, "msg", "", "data", Json.obj("deductType", "")));
    }

    private Reply leaveSeat(Req req) {
        String roomId = req.param("roomId", "");
        if (Store.update(MIKES, f("roomId", roomId, "accid", user(req)), Json.obj("accid", "")) > 0) {
            seatsChanged(roomId, 2, user(req));
        }
        return Reply.ok(null);
    }

    private Reply kickUser(Req req) {
        String roomId = req.param("roomId", "");
        String target = req.param("otherAccid", req.param("targetAccid", ""));
        boolean wasSeated = Store.update(MIKES, f("roomId", roomId, "accid", target), Json.obj("accid", "")) > 0;
        Store.remove(MEMBERS, f("roomId", roomId, "accid", target));
        if (wasSeated) {
            seatsChanged(roomId, 2, target);
        }
        return Reply.ok(null);
    }

    private Reply audienceMembers(Req req) {
        List<Map<String, Object>> audience = audience(req.param("roomId", ""));
        return Reply.ok(Json.obj("audienceNum", String.valueOf(audience.size()), "liveAudiences", audience,
                "pageParams", ""));
    }

    /** Users in the room and not on a seat. */
    private static List<Map<String, Object>> audience(String roomId) {
        List<String> seated = new ArrayList<>();
        for (Map<String, Object> mike : mikes(roomId)) {
            seated.add(String.valueOf(mike.get("accid")));
        }
        List<Map<String, Object>> audience = new ArrayList<>();
        for (Map<String, Object> member : Store.find(MEMBERS, f("roomId", roomId))) {
            String accid = String.valueOf(member.get("accid"));
            if (!seated.contains(accid)) {
                Map<String, Object> u = userFields(accid);
                u.put("role", "10");
                audience.add(u);
            }
        }
        return audience;
    }

    private Reply sendMessage(Req req) {
        String content = req.param("content", "");
        Store.add("chat_room_messages", Json.obj("roomId", req.param("roomId", ""), "accid", user(req),
                "content", content));
        return Reply.ok(Json.obj("updatedMsg", content, "riskLevel", "100"));
    }

    /** The mic of one seat (found by the given field) closes (0) or opens (1); the group hears of it. */
    private Reply mikeVoice(Req req, String key, String value, int voice) {
        String roomId = req.param("roomId", "");
        room(roomId);
        List<Map<String, Object>> found = Store.find(MIKES, f("roomId", roomId, key, value));
        if (found.isEmpty()) {
            return Reply.fail("10003", "麦位不存在");
        }
        Store.update(MIKES, f("roomId", roomId, key, value), Json.obj("mikeVoice", voice));
        seatsChanged(roomId, 7, String.valueOf(found.get(0).get("accid")));
        return Reply.ok(null);
    }

    private Reply closeRoom(Req req) {
        String roomId = req.param("roomId", "");
        Map<String, Object> room = room(roomId);
        Store.update(ROOMS, f("id", roomId), Json.obj("status", "0"));
        Store.update(MIKES, f("roomId", roomId), Json.obj("accid", ""));
        Store.remove(MEMBERS, f("roomId", roomId));
        postRoomEvent(String.valueOf(room.get("channelId")), Json.obj("type", 1, "subType", 202, "data",
                Json.obj("roomId", roomId, "anchorToast", "", "audienceToast", "房间已关闭")));
        return Reply.ok(null);
    }

    private Reply roomOperation(Req req) {
        String roomId = req.param("roomId", "");
        String target = req.param("targetAccid", "");
        Store.remove("chat_room_bans", f("roomId", roomId, "accid", target));
        if (!"4".equals(req.param("opCode", ""))) {
            Map<String, Object> u = userFields(target);
            Store.add("chat_room_bans", Json.obj("roomId", roomId, "accid", target, "nickName", u.get("nickName"),
                    "headImage", u.get("headImg"), "sex", u.get("sex"), "age", u.get("age")));
        }
        return Reply.ok(null);
    }
}
