// Stand-in server routes of the "mine and profile" part, beside StartMineRoutes (accounts live
// there, in the Store collection "accounts").
//   POST /api/voice_signature_text_list -> "0", data [{id, msg}]: the prompts a user may read aloud
//   POST /api/voice_signature_upload    -> "0", data {url}: the uploaded voice (voiceSignatureExamine) and its length
//                                          in seconds (voiceDurationExamine) become the caller's voice signature at
//                                          once (the stand-in approves without review); "1" when not signed in
//   GET  /api/topic_tips_url, /api/topic_tips_alt_url -> "200", data {tips: [texts]}: topics offered during a call
//   POST /api/send_channel_message      -> "200", data {updatedMsg = content, riskLevel "100"} (text in a call passes
//                                          the content check as written; stored in Store "channel_messages")
//   POST /stub/auth_orders (accid)      -> "0", data [{orderNo, name, idcard}]: the real-name orders the user's sealed
//                                          POSTs to /api/real_name_auth_order made (what the server read out of them)
//   POST /api/submit_auth_url (name, idcard) -> "0": the caller's passed real-name check (sent after the face check)
//   GET  /api/auth_info_url             -> "200", data {authenticationStatus: "1" once the caller's check was submitted, else "0"}
// CP pairs, Store "cp_pairs" {a, b}: a profile (StartMineRoutes.profile, through withCp) of a user in a pair carries
// cpInfo {self, other, intimacy, cp {cpType "1"}} and cpSpace {status "1", space {}, jumpUrl}.
//   POST /stub/cp (accid, otherAccid)   -> "0": the two become a CP (what the CP part's invite acceptance makes)
//   POST /api/check_cp_relation (otherAccid) -> "200": the caller's CP with otherAccid is dissolved; "1" when there is none
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MineRoutes implements Routes {

    private static final class Json2 {
        static Map<String, String> of(String k1, String v1, String k2, String v2) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put(k1, v1);
            m.put(k2, v2);
            return m;
        }
    }

    /** The CP partner of a user, or null. */
    private static String cpOf(Object accid) {
        for (Map<String, Object> p : Store.find("cp_pairs", Collections.<String, String>emptyMap())) {
            if (String.valueOf(accid).equals(p.get("a"))) return String.valueOf(p.get("b"));
            if (String.valueOf(accid).equals(p.get("b"))) return String.valueOf(p.get("a"));
        }
        return null;
    }

    private static Map<String, Object> cpUser(String accid) {
        java.util.List<Map<String, Object>> found = Store.find("accounts", Collections.singletonMap("accid", accid));
        Map<String, Object> a = found.isEmpty() ? Collections.<String, Object>emptyMap() : found.get(0);
        return Json.obj("accid", accid, "nickName", a.get("nickName"), "headImage", a.get("headImage"));
    }

    /** A profile with the user's CP added, if the user has one. */
    static Map<String, Object> withCp(Map<String, Object> profile) {
        String other = cpOf(profile.get("accid"));
        if (other != null) {
            profile.put("cpInfo", Json.obj("self", cpUser(String.valueOf(profile.get("accid"))), "other", cpUser(other),
                    "intimacy", 0, "cp", Json.obj("cpType", "1", "status", "1")));
            profile.put("cpSpace", Json.obj("status", "1", "space", Json.obj(), "jumpUrl", "http://127.0.0.1:18080/h5/cp_space?accid=%s"));
        }
        return profile;
    }

    @Override
    public void register(Router r) {
        r.on("/stub/cp", "0", req -> {
            Store.add("cp_pairs", new LinkedHashMap<>(Json.obj("a", req.param("accid", ""), "b", req.param("otherAccid", ""))));
            return Reply.ok(null);
        });
        r.on("/api/check_cp_relation", "200", req -> {
            String me = String.valueOf(req.user()), other = req.param("otherAccid", "");
            int n = Store.remove("cp_pairs", Json2.of("a", me, "b", other)) + Store.remove("cp_pairs", Json2.of("a", other, "b", me));
            return n == 0 ? Reply.fail("1", "你们不是CP") : Reply.ok(null);
        });

        r.on("/api/voice_signature_text_list", "0", req -> Reply.ok(Arrays.asList(
                Json.obj("id", "1", "msg", "春眠不觉晓，处处闻啼鸟。"),
                Json.obj("id", "2", "msg", "海上生明月，天涯共此时。"),
                Json.obj("id", "3", "msg", "但愿人长久，千里共婵娟。"))));

        for (String path : new String[]{"/api/topic_tips_url", "/api/topic_tips_alt_url"}) {
            r.on(path, "200", req -> Reply.ok(Json.obj("tips", Arrays.asList(
                    "聊聊最近看过的电影吧", "你最喜欢的游戏是什么？", "周末一般怎么过？"))));
        }

        r.on("/api/send_channel_message", "200", req -> {
            String content = req.param("content", "");
            Store.add("channel_messages", new LinkedHashMap<>(Json.obj("owner", req.user() == null ? "" : req.user(),
                    "channelId", req.param("channelId", ""), "content", content)));
            return Reply.ok(Json.obj("updatedMsg", content, "riskLevel", "100"));
        });

        r.on("/stub/auth_orders", "0", req -> {
            java.util.List<Object> orders = new java.util.ArrayList<>();
            for (Map<String, Object> o : Store.find("auth_orders", Collections.singletonMap("accid", req.param("accid", "-")))) {
                orders.add(Json.obj("orderNo", o.get("orderNo"), "name", o.get("name"), "idcard", o.get("idcard")));
            }
            return Reply.ok(orders);
        });

        r.on("/api/submit_auth_url", "0", req -> Reply.ok(Store.add("real_name", new LinkedHashMap<>(Json.obj(
                "accid", String.valueOf(req.user()), "name", req.param("name", ""), "idcard", req.param("idcard", ""))))));
        r.on("/api/auth_info_url", "200", req -> Reply.ok(Json.obj("authenticationStatus",
                Store.find("real_name", Collections.singletonMap("accid", String.valueOf(req.user()))).isEmpty() ? "0" : "1")));

        r.on("/api/voice_signature_upload", "0", req -> {
            String accid = req.user();
            if (accid == null || Store.find("accounts", Collections.singletonMap("accid", accid)).isEmpty()) {
                return Reply.fail("1", "未登录");
            }
            String url = req.param("voiceSignatureExamine", "");
            Map<String, Object> changes = new LinkedHashMap<>();
            changes.put("voiceSignature", url);
            changes.put("voiceDuration", req.param("voiceDurationExamine", ""));
            Store.update("accounts", Collections.singletonMap("accid", accid), changes);
            return Reply.ok(Json.obj("url", url));
        });
    }
}
