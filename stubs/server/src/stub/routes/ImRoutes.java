// Stand-in server routes of part "IM and long link" (im, input, b, net, socket). State in Store.
//   GET  /api/user_sig_url                      -> {"code":0,"data":{"usersig"}}  (the IM stand-in accepts it)
//   GET  /api/report_invite_code_url            -> {"code":0}
//   POST /api/single_message_check (msgType, content, toAccid, toInviteCode, ...)
//                                               -> {"code":"200","data":{"riskLevel":100,"mId"}}
//   POST /api/group_message_check (msgType, content, familyId, smallGroupId, ...)
//                                               -> {"code":"200","data":{"riskLevel":100,"mId","updatedMsg":""}}
//   POST /api/message_update                    -> {"code":"200"}
//   quick texts (code "0"): /api/quick_text_list -> data [texts]; _add (words); _delete (words);
//        _pin (content: moves it first); _sort (content: JSON array of the texts in order);
//        /api/quick_text_limit_list (limit) -> data [texts]
//   quick voice (code "0"): /api/quick_audio_list -> data [{id,url,time,words,check}]; _add (url,time,words)
//        -> data {id,url,time,words,check:"1"}; _delete (id); /api/quick_msg_edit (id, words)
//   /api/quick_mixed_list (code "0")            -> data [{type:"2",words} texts, {type:"1",id,url,time,words,check} voices]
//   blacklist (code "0"): /api/blacklist_add|remove (targetAccid); /api/blacklist_check (targetAccid)
//        -> data {targetAccid, status "1"|"0"}; /api/blacklist_list -> data [{accid,nickName,headImage,sex,age}]
//   POST /api/user_in_room_statuses (targetInviteCodes "a,b,") -> {"code":"200","data":{"userInRoomStatuses":[{inviteCode,inRoom:"1"|"0",roomId}]}}
//        (read from StartMineRoutes' "accounts" and ChatroomRoutes' "chat_room_members")
//   POST /api/love_bell_user_status (inviteCodes "a,b,")       -> {"code":"200","data":{"loveBellUserStatusList":
//        [{inviteCode,type,isFriend,remainTime(ms)}]}}, from the love-bell chats set through
//   POST /stub/love_bell (inviteCode, type, remainTime ms, isFriend)   (what a love-bell match leaves on the server)
//   GET  /api/im_face_data (raw array, the config's common_word / fight_image url) -> [{word:[..],seriesBeans},
//        {label,seriesBeans}]
//   POST /api/send_friend_gift (targetAccid) -> {"code":"200"}: the friend gift's price (friend_gift_list) comes off the
//        caller's gold (103 when short) and the caller and the target become friends
//   POST /api/friend_list_url -> {"code":"200","data":{num, pageParams:"", userBaseInfos:[{accid,inviteCode,nickName,headImg,sex}]}}
//   POST /api/group_member_page (groupId) -> {"code":"200","data":{list: the family part's members of the group
//        ("fmember") with inviteCode, pageParams:""}}   (the @ member picker)
//   POST /api/share_link                        -> {"code":"0","data":{"invitation_hosts":["http://127.0.0.1:18080/h5/share"],"secret_query_str":"?k=.."}}
//   /api/load_msgs_url, /api/refresh_msg_url (targetAccid) -> {"code":"200","data":{"status":"0","contentList":[]}}
//   /api/send_message_url                       -> {"code":"200"}
//   POST /longlink/report (JSON)                -> {"code":0}   (long-link messages marked isReport "1")
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImRoutes implements Routes {

    private static String owner(Req req) {
        String u = req.user();
        return u == null ? "" : u;
    }

    private static Map<String, String> of(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> texts(String owner) {
        List<Map<String, Object>> rows = Store.find("im_quick_text", of("owner", owner));
        rows.sort((a, b) -> Long.compare(num(a.get("order")), num(b.get("order"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(r.get("words"));
        return out;
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o));
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<Object> audios(String owner) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.find("im_quick_audio", of("owner", owner))) {
            out.add(Json.obj("id", r.get("id"), "url", r.get("url"), "time", r.get("time"),
                    "words", r.get("words"), "check", "1"));
        }
        return out;
    }

    private static void reorder(String owner, List<String> order) {
        long i = 0;
        for (String words : order) {
            Store.update("im_quick_text", of("owner", owner, "words", words), Json.obj("order", i++));
        }
        for (Map<String, Object> r : Store.find("im_quick_text", of("owner", owner))) {
            if (!order.contains(String.valueOf(r.get("words")))) {
                Store.update("im_quick_text", of("owner", owner, "words", String.valueOf(r.get("words"))), Json.obj("order", i++));
            }
        }
    }

    @Override
    public void register(Router r) {
        r.on("/api/user_sig_url", "0", req -> Reply.ok(Json.obj("usersig", "sig-" + owner(req))));
        r.on("/api/report_invite_code_url", "0", req -> Reply.ok(Json.obj()));
        r.on("/api/single_message_check", "200", req ->
                Reply.ok(Json.obj("riskLevel", 100, "mId", "m" + Store.nextId(), "msg", "")));
        r.on("/api/group_message_check", "200", req -> {
            Store.add("group_message_checks", Json.obj("msgType", req.param("msgType", ""), "atAccid", req.param("atAccid", "")));
            return Reply.ok(Json.obj("riskLevel", 100, "mId", "m" + Store.nextId(), "msg", "", "updatedMsg", ""));
        });
        r.on("/api/message_update", "200", req -> Reply.ok(Json.obj()));

        // quick texts
        r.on("/api/quick_text_list", "0", req -> Reply.ok(texts(owner(req))));
        r.on("/api/quick_text_limit_list", "0", req -> {
            List<Object> all = texts(owner(req));
            int limit = (int) num(req.param("limit", "-1"));
            return Reply.ok(limit < 0 || limit >= all.size() ? all : all.subList(0, limit));
        });
        r.on("/api/quick_text_add", "0", req -> {
            String words = req.param("words", "");
            if (words.isEmpty()) return Reply.fail("1", "empty");
            Store.add("im_quick_text", new LinkedHashMap<>(Json.obj("owner", owner(req), "words", words, "order", Store.nextId())));
            return Reply.ok(Json.obj("words", words));
        });
        r.on("/api/quick_text_delete", "0", req -> Reply.ok(Json.obj("removed",
                Store.remove("im_quick_text", of("owner", owner(req), "words", req.param("words", ""))))));
        r.on("/api/quick_text_pin", "0", req -> {
            String content = req.param("content", "");
            List<String> order = new ArrayList<>();
            order.add(content);
            for (Object t : texts(owner(req))) if (!content.equals(t)) order.add(String.valueOf(t));
            reorder(owner(req), order);
            return Reply.ok(texts(owner(req)));
        });
        r.on("/api/quick_text_sort", "0", req -> {
            Object parsed = Json.tryParse(req.param("content", "[]"));
            List<String> order = new ArrayList<>();
            if (parsed instanceof List) for (Object o : (List<?>) parsed) order.add(String.valueOf(o));
            reorder(owner(req), order);
            return Reply.ok(texts(owner(req)));
        });

        // quick voice messages
        r.on("/api/quick_audio_list", "0", req -> Reply.ok(audios(owner(req))));
        r.on("/api/quick_audio_add", "0", req -> {
            Map<String, Object> rec = Store.add("im_quick_audio", new LinkedHashMap<>(Json.obj("owner", owner(req),
                    "url", req.param("url", ""), "time", req.param("time", "0"), "words", req.param("words", ""))));
            return Reply.ok(Json.obj("id", rec.get("id"), "url", rec.get("url"), "time", rec.get("time"),
                    "words", rec.get("words"), "check", "1"));
        });
        r.on("/api/quick_audio_delete", "0", req -> Reply.ok(Json.obj("removed",
                Store.remove("im_quick_audio", of("owner", owner(req), "id", req.param("id", ""))))));
        r.on("/api/quick_msg_edit", "0", req -> Reply.ok(Json.obj("updated",
                Store.update("im_quick_audio", of("owner", owner(req), "id", req.param("id", "")),
                        Json.obj("words", req.param("words", ""))))));
        r.on("/api/quick_mixed_list", "0", req -> {
            List<Object> out = new ArrayList<>();
            for (Object t : texts(owner(req))) out.add(Json.obj("type", "2", "words", t));
            for (Object a : audios(owner(req))) {
                Map<String, Object> m = new LinkedHashMap<>(Json.obj("type", "1"));
                m.putAll(castMap(a));
                out.add(m);
            }
            return Reply.ok(out);
        });

        // blacklist
        r.on("/api/blacklist_add", "0", req -> {
            String target = req.param("targetAccid", "");
            Store.remove("im_blacklist", of("owner", owner(req), "accid", target));
            Store.add("im_blacklist", new LinkedHashMap<>(Json.obj("owner", owner(req), "accid", target,
                    "nickName", req.param("nickName", target), "headImage", "", "sex", "0", "age", 0)));
            return Reply.ok(Json.obj("targetAccid", target, "status", "1"));
        });
        r.on("/api/blacklist_remove", "0", req -> Reply.ok(Json.obj("removed",
                Store.remove("im_blacklist", of("owner", owner(req), "accid", req.param("targetAccid", ""))))));
        r.on("/api/blacklist_check", "0", req -> {
            String target = req.param("targetAccid", "");
            boolean black = !Store.find("im_blacklist", of("owner", owner(req), "accid", target)).isEmpty();
            return Reply.ok(Json.obj("targetAccid", target, "status", black ? "1" : "0"));
        });
        r.on("/api/blacklist_list", "0", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : Store.find("im_blacklist", of("owner", owner(req)))) {
                out.add(Json.obj("accid", b.get("accid"), "nickName", b.get("nickName"),
                        "headImage", b.get("headImage"), "sex", b.get("sex"), "age", b.get("age")));
            }
            return Reply.ok(out);
        });

        // conversation row states
        r.on("/api/user_in_room_statuses", "200", req -> {
            List<Object> out = new ArrayList<>();
            for (String code : req.param("targetInviteCodes", "").split(",")) {
                if (code.isEmpty()) continue;
                // invite code -> accid (StartMineRoutes' "accounts"), then the room the user is in
                // (ChatroomRoutes' "chat_room_members")
                List<Map<String, Object>> acc = Store.find("accounts", of("invite_code", code));
                String accid = acc.isEmpty() ? code : String.valueOf(acc.get(0).get("accid"));
                List<Map<String, Object>> in = Store.find("chat_room_members", of("accid", accid));
                String roomId = in.isEmpty() ? "" : String.valueOf(in.get(0).get("roomId"));
                out.add(Json.obj("inviteCode", code, "inRoom", roomId.isEmpty() ? "0" : "1", "roomId", roomId));
            }
            return Reply.ok(Json.obj("userInRoomStatuses", out));
        });
        r.on("/api/love_bell_user_status", "200", req -> {
            List<Object> out = new ArrayList<>();
            for (String code : req.param("inviteCodes", "").split(",")) {
                if (code.isEmpty()) continue;
                for (Map<String, Object> b : Store.find("im_love_bell", of("inviteCode", code))) {
                    out.add(Json.obj("inviteCode", code, "type", b.get("type"), "isFriend", b.get("isFriend"),
                            "remainTime", Math.max(0, num(b.get("until")) - System.currentTimeMillis())));
                }
            }
            return Reply.ok(Json.obj("loveBellUserStatusList", out));
        });
        // a love-bell chat (what a love-bell match sets on the server): inviteCode, type, remainTime (ms), isFriend
        r.on("/stub/love_bell", "0", req -> {
            String code = req.param("inviteCode", "");
            Store.remove("im_love_bell", of("inviteCode", code));
            return Reply.ok(Store.add("im_love_bell", new LinkedHashMap<>(Json.obj("inviteCode", code, "type", req.param("type", "1"),
                    "isFriend", req.param("isFriend", "0"), "until", System.currentTimeMillis() + num(req.param("remainTime", "0"))))));
        });

        // friends: a friend gift makes the two friends; the friends list shows them with their account's profile
        r.on("/api/send_friend_gift", "200", req -> {
            String me = owner(req), other = req.param("targetAccid", "");
            if (other.isEmpty()) return Reply.fail("1", "no target");
            Map<String, Object> b = Store.single("balance", me);
            synchronized (Store.class) {
                int gold = b.get("gold_balance") == null ? 0 : Integer.parseInt(String.valueOf(b.get("gold_balance")));
                if (gold < RoomFeaturesRoutes.FRIEND_GIFT_PRICE) return Reply.fail("103", "gold not enough");
                b.put("gold_balance", gold - RoomFeaturesRoutes.FRIEND_GIFT_PRICE);
            }
            for (String[] pair : new String[][]{{me, other}, {other, me}}) {
                if (Store.find("im_friends", of("owner", pair[0], "accid", pair[1])).isEmpty()) {
                    Store.add("im_friends", new LinkedHashMap<>(Json.obj("owner", pair[0], "accid", pair[1])));
                }
            }
            return Reply.ok(Json.obj());
        });
        r.on("/api/friend_list_url", "200", req -> {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> f : Store.find("im_friends", of("owner", owner(req)))) {
                String accid = String.valueOf(f.get("accid"));
                List<Map<String, Object>> acc = Store.find("accounts", of("accid", accid));
                Map<String, Object> a = acc.isEmpty() ? Json.obj() : acc.get(0);
                users.add(Json.obj("accid", accid, "inviteCode", a.get("invite_code"), "nickName", a.get("nickName"),
                        "headImg", a.get("headImage"), "sex", a.get("sex"), "online", false));
            }
            return Reply.ok(Json.obj("num", String.valueOf(users.size()), "pageParams", "", "userBaseInfos", users));
        });

        // a group's members for the @ picker (GroupMemberActivity), from the family part's "fmember", with invite codes
        r.on("/api/group_member_page", "200", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Store.find("fmember", of("groupId", req.param("groupId", "")))) {
                Map<String, Object> e = new LinkedHashMap<>(m);
                List<Map<String, Object>> acc = Store.find("accounts", of("accid", String.valueOf(m.get("accid"))));
                if (!acc.isEmpty()) e.put("inviteCode", acc.get(0).get("invite_code"));
                out.add(e);
            }
            return Reply.ok(Json.obj("list", out, "pageParams", ""));
        });

        // chat faces (raw array): word faces offered while typing, and a labelled series for the face panel
        r.on("/api/im_face_data", req -> {
            String host = "http://" + req.headers.getOrDefault("host", "127.0.0.1:18080");
            List<Object> groups = new ArrayList<>();
            groups.add(Json.obj("id", "w1", "name", "hi", "word", java.util.Arrays.asList("hi", "hello"),
                    "seriesBeans", java.util.Collections.singletonList(Json.obj("id", "f1", "url", host + "/h5/faces/hi.gif"))));
            groups.add(Json.obj("id", "l1", "name", "fun", "label", "1", "icon", host + "/h5/faces/fun.png",
                    "seriesBeans", java.util.Collections.singletonList(Json.obj("id", "f2", "url", host + "/h5/faces/fun.gif"))));
            return Reply.raw(groups);
        });

        // share link, recommended openers
        r.on("/api/share_link", "0", req -> {
            List<Object> hosts = new ArrayList<>();
            hosts.add("http://127.0.0.1:18080/h5/share");
            return Reply.ok(Json.obj("invitation_hosts", hosts, "secret_query_str", "?k=" + Store.nextId()));
        });
        r.on("/api/load_msgs_url", "200", req -> Reply.ok(Json.obj("status", "0", "contentList", new ArrayList<>())));
        r.on("/api/refresh_msg_url", "200", req -> Reply.ok(Json.obj("status", "0", "contentList", new ArrayList<>())));
        r.on("/api/send_message_url", "200", req -> Reply.ok(Json.obj()));

        r.on("/longlink/report", "0", req -> {
            Store.add("im_longlink_report", new LinkedHashMap<>(Json.obj("owner", owner(req), "body", req.body)));
            return Reply.ok(Json.obj());
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }
}
