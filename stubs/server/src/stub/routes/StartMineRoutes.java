// Stand-in server routes of the "start, sign-in, main screen" and "mine and profile" parts (helper
// start-mine). Accounts live in the Store collection "accounts" {accid, invite_code, lt (= login_token), nickName,
// headImage, sex, openid, gyuid, mobile}; an account is made on its first sign-in.
//   GET  /api/wx_access_token_url   -> raw WeChat token JSON {access_token, expires_in, refresh_token, openid}
//                                       (openid derived from the auth code, so one code = one WeChat user)
//   GET  /api/wx_user_info_url      -> raw WeChat profile JSON {openid, unionid, nickname, headimgurl, sex}
//   POST /api/third_login_url       -> "0" + login data for the account of (usertype, accountname)
//   POST /api/one_key_login_url     -> "0" + login data for the account of gyuid (GY token accepted as is)
//   POST /api/lt_login_url          -> "0" + login data when lt is a known account's lt, else code "1"
//   POST /api/check_account_url     -> "0", data {status:"1", lt} when (usertype, accountname) has an account,
//                                       else {status:"0"}
//   GET  /api/splash_ad_config      -> "0", data = the custom splash ads held for the caller, else [] (no ad)
//   POST /stub/splash_ad {accid, data: [{id, img, jump_type, jump_value, duration, max_show}]} (JSON body) -> holds
//                                       the splash ads the ad server runs for that user
//   POST /api/send_sms_code_url     -> "0" (the code to use is "1234")
//   POST /api/bind_mobile_url       -> "0" when code is "1234" (stores mobile on the account), else "1"
//   POST /api/screen_log_url        -> "0" (stores the posted exposure logs)
//   GET  /api/launch_dialog_url     -> "200", data {} (no launch notice)
// Rooms live in the Store collection "rooms" {id = roomId, roomId, accid (owner), name, boyRoomName, cover,
// liveType, subLiveType, roomTypeId, familyGroupId, gameId, status "1" = open}; other parts' routes may read it.
//   POST /api/create_room           -> "200", data {roomId}; the room is stored
//   POST /api/recommend_rooms       -> "200", data {pageParams, requestId, page, liveRoomDto: [open rooms, newest first,
//                                       pages of 20 by pageParams offset; recomandType 1 = CP rooms (liveType != 2),
//                                       2 = game rooms (liveType or subLiveType 2), other = all]}
//   POST /api/search_user_and_room  -> "200", data {pageParams, msg, liveRoomDtos: rooms whose name/id contains
//                                       content, userBaseInfos: accounts whose nickname/invite code contains it}
//   POST /api/get_temp_cp_match_config, /api/get_game_match_config -> "200", data {giftId "1", giftValue "10" (the price),
//                                       headImgs: up to 6 accounts' avatars}
//   POST /api/start_game_match, /api/start_temp_cp_match -> "200", data {matchRoom: newest open room of the kind (game
//                                       rooms of selectedGame (gameId) whose owner has a game card of area selectedZone, "0"
//                                       = any; CP rooms, none for a CP match with require "1" = chat)} or {matchUser: another account
//                                       of querySex} or {} (no match); nothing is charged
//   GET/POST /api/real_name_auth_order -> "0", data {orderNo, sign}; a POST's params (Base64 JSON {name, idcard, ...})
//                                       are kept with the order (Store "auth_orders"); that POST's reply is sealed the same way
//   POST /api/get_face_id            -> raw {code "0", result {orderNo, faceId}} for a known orderNo, else code 66660015
//   GET  /api/room_tabs             -> "0", data ["1","2"] (the room types a user may open)
//   POST /api/has_family            -> "200", data = the caller's family (a groupType 1 group of the family part's
//                                       "fgroup" it is a member of in "fmember"), or {} when it is in none
//   POST /api/room_cover            -> "200", data {cover, name, boyRoomName} (defaults for a new room)
//   POST /api/user_profile          -> "200", data = the profile of targetAccid (from its account; its CP and voice
//                                       signature as MineRoutes keeps them; friend 1 when it is the caller's friend)
//   POST /stub/app_scan_strategy    -> sets the caller's (accid) installed-app scan strategy {txt1, txt2, ap: the
//                                       comma-separated ap param}; answers it
//   GET  /api/app_scan_strategy     -> "0", data = the caller's strategy, or {} (nothing to scan for)
//   POST /api/app_scan_report       -> "0", stores {accid, ap}; data = the caller's reports so far
//   POST /api/room_dispatch_url     -> "200", data null (the stand-in dispatches no room on request; a dispatch is
//                                       pushed over the long link as ROOM_DISPATCH_RESPONSE through /stub/push)
//   POST /api/room_dispatch_report_url -> "200", stores {accid, roomId, dispatchBatchId, type}; data = the caller's reports
//   POST /stub/love_recommend {accid, data}, /stub/dispatch_popup {accid, data} (JSON body) -> hold a love card /
//                                       a dispatch popup for the user (what the server's matchmaker would pick)
//   POST /api/love_recommend, /api/dispatch_popup_url -> "200", data = what is held for the caller (once), else null
//   POST /api/love_recommend_operate, /api/dispatch_popup_report_url -> "200", stores the choice; data = the caller's
//                                       choices so far
//   POST /api/user_profile_json     -> "200", the same profile (the own profile synced into the stored account)
//   POST /api/user_profile_fields   -> "200", the same profile of targetAccid (the game-over dialogs' opponent)
//   POST /api/check_content         -> "200", data {valid: true} (the stand-in has no content rules); the checked
//                                       {owner (the caller), content, source} is kept in Store "content_checks"
//   POST /api/friend_entertainment_rooms -> "200", data {friendRoomInfos: {roomSubTypeInfos: [CP room kinds]},
//                                       entertainmentRoomInfos: {roomSubTypeInfos: [game room kinds]}} (the kinds a room
//                                       can be created as: {subType, roomTypeId, gameId, name, icon, cover})
//   GET  /api/params_request        -> "0", data = the caller's profile after applying the edit (nickNameExamine,
//                                       signatureExamine, headImageExamine, voiceSignatureExamine are approved at
//                                       once: state "2" in <field>Status; never submitted: ""; birthDay is stored)
// Intimate friends: Store "intimate_friends" {owner, accid, relationName, level, value}, "intimate_applies"
// {owner = circle owner, accid = applicant, status 0 waiting (the app offers agree/deny only then)/1 agreed/2 refused}, "intimate_visits" {owner, accid, vNum}.
//   POST /api/intimate_friend_main       -> "200", data {friends (the owner's friends, then free seats up to 3),
//                                            valueThreshold 10, applyNum, visitNum}; a visit of another user is counted
//   POST /api/intimate_friend_invite     -> "200"; stores the caller's application to targetAccid's circle
//   POST /api/intimate_friend_apply_list -> "200", data {pageParams, datas: applications to the caller}
//   POST /api/intimate_friend_visit_list -> "200", data {pageParams, datas: visitors of the caller}
//   POST /api/intimate_friend_apply_handle -> "200"; operate 1 agrees (both become friends), 2 refuses
// Voice calls (playmate / heat chat), Store "calls" {channelId, caller, receiver, startTime, readyTime, endTime}:
//   POST /api/call_request, /api/call_invite -> "200", data = the call {channelId, rtcToken, rtcType "0",
//                                       callUserInfo (rivalAccid's account), recvUserInfo (the JSON the caller sent)}
//   POST /api/call_ack, /api/call_ready -> "200" (call_ready marks the time the call connected)
//   POST /api/call_time              -> "200", data {callTime: seconds connected (to the end once ended), cost}
//   POST /api/call_cost              -> "200", data {callTime, cost}: the first one ends a connected call; each begun minute
//                                       costs 10 gold (the costGold of get_beckon_match_config), taken from the caller's
//                                       gold_balance (Store "balance")
//   POST /api/star_rating            -> "200", stores {owner (the caller), targetAccid, starNum, voiceIds} in "star_ratings"
//   POST /api/heartbeat              -> "200"
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StartMineRoutes implements Routes {
    private static final String ACCOUNTS = "accounts";
    private static final String ROOMS = "rooms";
    /** The gold a minute of a call costs: what GET_BECKON_MATCH_CONFIG gives as costGold (GiftsFamilyRoutes). */
    private static final int CALL_PRICE = GiftsFamilyRoutes.BECKON_COST;

    private static void copy(Req req, String param, String field, Map<String, Object> into) {
        String v = req.param(param);
        if (v != null) {
            into.put(field, v);
        }
    }

    /** A submitted profile field (<field>Examine): approved at once, it is the field, its examined value, state "2". */
    private static void submit(Req req, String field, Map<String, Object> into) {
        String v = req.param(field + "Examine");
        if (v != null) {
            into.put(field, v);
            into.put(field + "Examine", v);
            into.put(field + "Status", "2");
        }
    }

    /** A filter of string pairs. */
    private static final class Json2 {
        static Map<String, String> map(String... kv) {
            Map<String, String> m = new java.util.LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                m.put(kv[i], kv[i + 1]);
            }
            return m;
        }
    }

    /** Seconds a call has run: from connecting (call_ready) to its end, or to now while it runs. */
    private static long callSeconds(Map<String, Object> call) {
        if (call.get("readyTime") == null) {
            return 0;
        }
        Object end = call.get("endTime");
        return ((end == null ? System.currentTimeMillis() : ((Number) end).longValue()) - ((Number) call.get("readyTime")).longValue()) / 1000;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> accountOf(String accid) {
        if (accid == null || accid.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> found = Store.find(ACCOUNTS, Collections.singletonMap("accid", accid));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A room as the home lists and search show it (MainCPRoomBean). */
    private static Map<String, Object> roomCard(Map<String, Object> room) {
        Map<String, Object> owner = accountOf(String.valueOf(room.get("accid")));
        return Json.obj(
                "id", room.get("roomId"),
                "roomId", room.get("roomId"),
                "accid", room.get("accid"),
                "name", room.get("name"),
                "boyRoomName", room.get("boyRoomName"),
                "cover", room.get("cover"),
                "status", room.get("status"),
                "nickName", owner == null ? "" : owner.get("nickName"),
                "headImage", owner == null ? "" : owner.get("headImage"),
                "hotValue", "0");
    }

    /** A user's profile (UserProfileBean). */
    private static Map<String, Object> profile(Map<String, Object> account) {
        return MineRoutes.withCp(Json.obj(
                "accid", account.get("accid"),
                "inviteCode", account.get("invite_code"),
                "nickName", account.get("nickName"),
                "headImage", account.get("headImage"),
                "sex", account.get("sex"),
                "age", "18",
                "signature", account.containsKey("signature") ? account.get("signature") : "",
                "signatureStatus", account.getOrDefault("signatureStatus", ""),
                "signatureExamine", account.getOrDefault("signatureExamine", ""),
                "nickNameStatus", account.getOrDefault("nickNameStatus", ""),
                "nickNameExamine", account.getOrDefault("nickNameExamine", ""),
                "headImageStatus", account.getOrDefault("headImageStatus", ""),
                "headImageExamine", account.getOrDefault("headImageExamine", ""),
                "voiceSignature", account.containsKey("voiceSignature") ? account.get("voiceSignature") : "",
                "voiceSignatureStatus", account.containsKey("voiceSignature") && !"".equals(account.get("voiceSignature")) ? "2" : "",
                "voiceDuration", account.containsKey("voiceDuration") ? account.get("voiceDuration") : "",
                "birthDay", account.containsKey("birthDay") ? account.get("birthDay") : "2000-01-01"));
    }

    @Override
    public void register(Router r) {
        r.on("/api/wx_access_token_url", req -> {
            String code = req.param("code", "anonymous");
            return Reply.raw(Json.obj(
                    "access_token", "wx_at_" + code,
                    "expires_in", 7200,
                    "refresh_token", "wx_rt_" + code,
                    "openid", "wx_" + code,
                    "scope", "snsapi_userinfo"));
        });
        r.on("/api/wx_user_info_url", req -> {
            String openid = req.param("openid", "wx_anonymous");
            return Reply.raw(Json.obj(
                    "openid", openid,
                    "unionid", "union_" + openid,
                    "nickname", "WeChat " + openid.substring(Math.max(0, openid.length() - 4)),
                    "headimgurl", "",
                    "sex", 1));
        });
        r.on("/api/third_login_url", "0", req -> {
            Map<String, Object> account = findOrCreate("usertype_" + req.param("usertype", "2"),
                    req.param("accountname", req.param("openid", "")), req);
            return login(account);
        });
        r.on("/api/one_key_login_url", "0", req -> {
            Map<String, Object> account = findOrCreate("gyuid", req.param("gyuid", ""), req);
            return login(account);
        });
        r.on("/api/lt_login_url", "0", req -> {
            List<Map<String, Object>> found = Store.find(ACCOUNTS, Collections.singletonMap("lt", req.param("lt", "-")));
            if (found.isEmpty()) {
                return Reply.fail("1", "登录已失效，请重新登录");
            }
            return login(found.get(0));
        });
        r.on("/api/check_account_url", "0", req -> {
            List<Map<String, Object>> found = Store.find(ACCOUNTS, Collections.singletonMap(
                    "usertype_" + req.param("usertype", "2"), req.param("accountname", "-")));
            if (found.isEmpty()) {
                return Reply.ok(Json.obj("status", "0"));
            }
            return Reply.ok(Json.obj("status", "1", "lt", found.get(0).get("lt")));
        });
        r.on("/stub/splash_ad", "200", req -> {
            Store.single("splash_ads", req.user()).put("ads", req.jsonObject().get("data"));
            return Reply.ok(null);
        });
        r.on("/api/splash_ad_config", "0", req -> {
            Object held = Store.single("splash_ads", String.valueOf(req.user())).get("ads");
            return Reply.ok(held == null ? new ArrayList<Object>() : held);
        });
        r.on("/api/send_sms_code_url", "0", req -> Reply.ok(Json.obj("mobile", req.param("mobile", ""))));
        r.on("/api/bind_mobile_url", "0", req -> {
            if (!"1234".equals(req.param("code", ""))) {
                return Reply.fail("1", "验证码错误");
            }
            String accid = req.user();
            if (accid != null) {
                Store.update(ACCOUNTS, Collections.singletonMap("accid", accid),
                        Json.obj("mobile", req.param("mobile", "")));
            }
            return Reply.ok(Json.obj("mobile", req.param("mobile", "")));
        });
        r.on("/api/screen_log_url", "0", req -> {
            Store.add("screen_logs", Json.obj("page", req.param("page", ""), "logs", req.param("logs", "[]")));
            return Reply.ok(Json.obj());
        });
        r.on("/api/launch_dialog_url", "200", req -> Reply.ok(Json.obj()));

        // Quick match (main/api/TempMatchManager, main/view/match/MatchDialog.kt).
        for (String path : new String[]{"/api/get_temp_cp_match_config", "/api/get_game_match_config"}) {
            r.on(path, "200", req -> {
                List<Object> heads = new ArrayList<>();
                for (Map<String, Object> account : Store.find(ACCOUNTS, Collections.emptyMap())) {
                    if (heads.size() < 6) {
                        heads.add(String.valueOf(account.get("headImage")));
                    }
                }
                return Reply.ok(Json.obj("giftId", "1", "giftIcon", "", "giftName", "", "giftValue", "10",
                        "newUserPrice", "", "headImgs", heads));
            });
        }
        r.on("/api/start_game_match", "200", req -> match(req, true));
        r.on("/api/start_temp_cp_match", "200", req -> match(req, false));
        // Real-name check (realnameauth/flow/RealNameAuthManager): an order, the encrypted name + id number
        // (ParamsCipher: Base64 of the params JSON) on the same path, then the face id for the WeBank scan.
        r.on("/api/real_name_auth_order", "0", req -> {
            String orderNo = "order_" + Store.nextId();
            Map<String, Object> order = Json.obj("orderNo", orderNo, "sign", "sign_" + orderNo,
                    "accid", req.user() == null ? "" : req.user());
            String sealed = req.param("params");
            if (sealed != null) {
                Object fields = Json.tryParse(new String(java.util.Base64.getMimeDecoder().decode(sealed),
                        java.nio.charset.StandardCharsets.UTF_8));
                if (fields instanceof Map) {
                    order.put("name", ((Map<?, ?>) fields).get("name"));
                    order.put("idcard", ((Map<?, ?>) fields).get("idcard"));
                    order.put("accid", ((Map<?, ?>) fields).get("accid"));
                }
            }
            Store.add("auth_orders", order);
            Map<String, Object> data = Json.obj("orderNo", orderNo, "sign", order.get("sign"));
            if (sealed != null) {
                // the sealed request gets a sealed reply (ParamsCipher.decrypt on the app's side)
                String reply = Json.write(Json.obj("code", "0", "msg", "success", "data", data));
                return Reply.status(200, java.util.Base64.getEncoder().encodeToString(
                        reply.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
            return Reply.ok(data);
        });
        r.on("/api/get_face_id", "0", req -> {
            Map<String, Object> body = req.jsonObject();
            String orderNo = String.valueOf(body.get("orderNo"));
            if (Store.find("auth_orders", Collections.singletonMap("orderNo", orderNo)).isEmpty()) {
                return Reply.raw(Json.obj("code", "66660015", "msg", "order not found"));
            }
            return Reply.raw(Json.obj("code", "0", "msg", "success",
                    "result", Json.obj("orderNo", orderNo, "faceId", "face_" + orderNo)));
        });
        r.on("/api/create_room", "200", req -> {
            String roomId = String.valueOf(Store.nextId());
            String name = req.param("roomName", "");
            Store.add(ROOMS, Json.obj(
                    "id", roomId,
                    "roomId", roomId,
                    "accid", req.user() == null ? "" : req.user(),
                    "name", name.isEmpty() ? "房间" + roomId : name,
                    "boyRoomName", req.param("boyRoomName", name.isEmpty() ? "房间" + roomId : name),
                    "cover", req.param("cover", ""),
                    "liveType", req.param("liveType", "1"),
                    "subLiveType", req.param("subLiveType", ""),
                    "roomTypeId", req.param("roomTypeId", ""),
                    "familyGroupId", req.param("familyGroupId", ""),
                    "smallGroupId", req.param("smallGroupId", ""),
                    "gameId", req.param("gameId", ""),
                    "status", "1"));
            return Reply.ok(Json.obj("roomId", roomId));
        });
        r.on("/api/recommend_rooms", "200", req -> {
            String type = req.param("recomandType", "");
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> room : Store.find(ROOMS, Collections.singletonMap("status", "1"))) {
                boolean game = "2".equals(String.valueOf(room.get("liveType"))) || "2".equals(String.valueOf(room.get("subLiveType")));
                if ("1".equals(type) && game || "2".equals(type) && !game) {
                    continue;
                }
                rooms.add(roomCard(room));
            }
            Collections.reverse(rooms);
            int offset = parseInt(req.param("pageParams", "0"));
            int end = Math.min(rooms.size(), offset + 20);
            List<Map<String, Object>> page = offset < end ? rooms.subList(offset, end) : new ArrayList<>();
            return Reply.ok(Json.obj(
                    "pageParams", String.valueOf(end),
                    "requestId", "req_" + Store.nextId(),
                    "page", String.valueOf(offset / 20 + 1),
                    "liveRoomDto", new ArrayList<>(page)));
        });
        r.on("/api/search_user_and_room", "200", req -> {
            String content = req.param("content", "");
            List<Object> rooms = new ArrayList<>();
            List<Object> users = new ArrayList<>();
            if (!content.isEmpty() && req.param("pageParams", "").isEmpty()) {
                for (Map<String, Object> room : Store.find(ROOMS, Collections.singletonMap("status", "1"))) {
                    if (String.valueOf(room.get("name")).contains(content) || String.valueOf(room.get("roomId")).contains(content)) {
                        rooms.add(roomCard(room));
                    }
                }
                for (Map<String, Object> account : Store.find(ACCOUNTS, null)) {
                    if (String.valueOf(account.get("nickName")).contains(content)
                            || String.valueOf(account.get("invite_code")).contains(content)) {
                        users.add(profile(account));
                    }
                }
            }
            return Reply.ok(Json.obj("pageParams", "end", "msg", rooms.isEmpty() && users.isEmpty() ? "没有找到相关结果" : "",
                    "liveRoomDtos", rooms, "userBaseInfos", users));
        });
        r.on("/api/has_family", "200", req -> {
            for (Map<String, Object> m : Store.find("fmember", Json2.map("accid", String.valueOf(req.user())))) {
                for (Map<String, Object> g : Store.find("fgroup", Json2.map("groupId", String.valueOf(m.get("groupId")), "groupType", "1"))) {
                    return Reply.ok(g);
                }
            }
            return Reply.ok(Json.obj());
        });
        r.on("/api/room_tabs", "0", req -> {
            List<Object> tabs = new ArrayList<>();
            tabs.add("1");
            tabs.add("2");
            return Reply.ok(tabs);
        });
        r.on("/api/room_cover", "200", req -> {
            Map<String, Object> account = accountOf(req.user());
            String nick = account == null ? "" : String.valueOf(account.get("nickName"));
            return Reply.ok(Json.obj("cover", account == null ? "" : account.get("headImage"),
                    "name", nick + "的房间", "boyRoomName", nick + "的房间"));
        });
        r.on("/api/params_request", "0", req -> {
            Map<String, Object> account = accountOf(req.user());
            if (account == null) {
                return Reply.fail("1", "未登录");
            }
            Map<String, Object> changes = new java.util.LinkedHashMap<>();
            submit(req, "nickName", changes);
            submit(req, "signature", changes);
            submit(req, "headImage", changes);
            copy(req, "voiceSignatureExamine", "voiceSignature", changes);
            copy(req, "voiceDurationExamine", "voiceDuration", changes);
            copy(req, "birthDay", "birthDay", changes);
            Store.update(ACCOUNTS, Collections.singletonMap("accid", String.valueOf(account.get("accid"))), changes);
            return Reply.ok(profile(accountOf(req.user())));
        });
        r.on("/api/intimate_friend_main", "200", req -> {
            String owner = req.param("targetAccid", req.user());
            String me = req.user();
            if (me != null && owner != null && !owner.equals(me)) {
                Map<String, String> key = Json2.map("owner", owner, "accid", me);
                List<Map<String, Object>> seen = Store.find("intimate_visits", key);
                if (seen.isEmpty()) {
                    Store.add("intimate_visits", Json.obj("owner", owner, "accid", me, "vNum", 1,
                            "updateTime", System.currentTimeMillis()));
                } else {
                    Store.update("intimate_visits", key, Json.obj("vNum", parseInt(String.valueOf(seen.get(0).get("vNum"))) + 1,
                            "updateTime", System.currentTimeMillis()));
                }
            }
            List<Object> friends = new ArrayList<>();
            for (Map<String, Object> f : Store.find("intimate_friends", Collections.singletonMap("owner", owner))) {
                Map<String, Object> account = accountOf(String.valueOf(f.get("accid")));
                friends.add(Json.obj("accid", f.get("accid"),
                        "inviteCode", account == null ? "" : account.get("invite_code"),
                        "nickName", account == null ? "" : account.get("nickName"),
                        "headImage", account == null ? "" : account.get("headImage"),
                        "level", f.get("level"), "relationName", f.get("relationName"),
                        "value", f.get("value"), "lock", 0));
            }
            while (friends.size() < 3) {
                friends.add(Json.obj("accid", "", "nickName", "", "headImage", "", "level", 0, "value", 0, "lock", 0));
            }
            return Reply.ok(Json.obj("friends", friends, "valueThreshold", 10,
                    "applyNum", Store.find("intimate_applies", Json2.map("owner", owner, "status", "0")).size(),
                    "visitNum", Store.find("intimate_visits", Collections.singletonMap("owner", owner)).size()));
        });
        r.on("/api/intimate_friend_invite", "200", req -> {
            String owner = req.param("targetAccid", "");
            if (owner.isEmpty() || req.user() == null) {
                return Reply.fail("1", "操作失败");
            }
            Store.add("intimate_applies", Json.obj("owner", owner, "accid", req.user(), "status", "0"));
            return Reply.ok(Json.obj());
        });
        r.on("/api/intimate_friend_apply_list", "200", req -> {
            List<Object> datas = new ArrayList<>();
            for (Map<String, Object> a : Store.find("intimate_applies", Collections.singletonMap("owner", req.param("targetAccid", req.user())))) {
                Map<String, Object> account = accountOf(String.valueOf(a.get("accid")));
                datas.add(Json.obj("id", a.get("id"), "accid", a.get("accid"),
                        "inviteCode", account == null ? "" : account.get("invite_code"),
                        "nickName", account == null ? "" : account.get("nickName"),
                        "headImage", account == null ? "" : account.get("headImage"),
                        "createTime", a.get("createTime"), "status", parseInt(String.valueOf(a.get("status")))));
            }
            return Reply.ok(Json.obj("pageParams", "", "datas", datas));
        });
        r.on("/api/intimate_friend_visit_list", "200", req -> {
            List<Object> datas = new ArrayList<>();
            for (Map<String, Object> v : Store.find("intimate_visits", Collections.singletonMap("owner", req.user() == null ? "-" : req.user()))) {
                Map<String, Object> account = accountOf(String.valueOf(v.get("accid")));
                datas.add(Json.obj("accid", v.get("accid"),
                        "inviteCode", account == null ? "" : account.get("invite_code"),
                        "nickName", account == null ? "" : account.get("nickName"),
                        "headImage", account == null ? "" : account.get("headImage"),
                        "age", "18", "sex", account == null ? "1" : account.get("sex"),
                        "vNum", v.get("vNum"), "updateTime", v.get("updateTime")));
            }
            return Reply.ok(Json.obj("pageParams", "", "datas", datas));
        });
        r.on("/api/intimate_friend_apply_handle", "200", req -> {
            String id = req.param("applyId", "");
            List<Map<String, Object>> found = Store.find("intimate_applies", Collections.singletonMap("id", id));
            if (found.isEmpty()) {
                return Reply.fail("1", "申请不存在");
            }
            Map<String, Object> apply = found.get(0);
            boolean agree = "1".equals(req.param("operate", ""));
            Store.update("intimate_applies", Collections.singletonMap("id", id), Json.obj("status", agree ? "1" : "2"));
            if (agree) {
                String owner = String.valueOf(apply.get("owner"));
                String applicant = String.valueOf(apply.get("accid"));
                Store.add("intimate_friends", Json.obj("owner", owner, "accid", applicant, "relationName", "蜜友", "level", 1, "value", 0));
                Store.add("intimate_friends", Json.obj("owner", applicant, "accid", owner, "relationName", "蜜友", "level", 1, "value", 0));
            }
            return Reply.ok(Json.obj());
        });
        Router.Handler call = req -> {
            String channelId = req.param("channelId", "");
            if (channelId.isEmpty()) {
                channelId = "call_" + Store.nextId();
            }
            Map<String, Object> rival = accountOf(req.param("rivalAccid", ""));
            Object recv = stub.Json.tryParse(req.param("recvUserInfo", "{}"));
            if (Store.find("calls", Collections.singletonMap("channelId", channelId)).isEmpty()) {
                Store.add("calls", Json.obj("channelId", channelId, "caller", req.param("rivalAccid", ""),
                        "receiver", req.user() == null ? "" : req.user(), "startTime", System.currentTimeMillis()));
            }
            return Reply.ok(Json.obj(
                    "channelId", channelId,
                    "rtcToken", "rtc_" + channelId,
                    "rtcType", "0",
                    "callUserInfo", rival == null ? Json.obj("accid", req.param("rivalAccid", "")) : Json.obj(
                            "accid", rival.get("accid"), "inviteCode", rival.get("invite_code"),
                            "nickName", rival.get("nickName"), "headImage", rival.get("headImage"), "sex", rival.get("sex")),
                    "recvUserInfo", recv == null ? Json.obj() : recv));
        };
        r.on("/api/call_request", "200", call);
        r.on("/api/call_invite", "200", call);
        r.on("/api/call_ack", "200", req -> Reply.ok(Json.obj()));
        r.on("/api/call_ready", "200", req -> {
            Store.update("calls", Collections.singletonMap("channelId", req.param("channelId", "-")),
                    Json.obj("readyTime", System.currentTimeMillis()));
            return Reply.ok(Json.obj());
        });
        Router.Handler callTime = req -> {
            List<Map<String, Object>> calls = Store.find("calls", Collections.singletonMap("channelId", req.param("channelId", "-")));
            Map<String, Object> found = calls.isEmpty() ? Json.obj() : calls.get(0);
            return Reply.ok(Json.obj("callTime", callSeconds(found), "cost", found.getOrDefault("cost", 0)));
        };
        r.on("/api/call_time", "200", callTime);
        r.on("/api/call_cost", "200", req -> {
            Map<String, String> key = Collections.singletonMap("channelId", req.param("channelId", "-"));
            List<Map<String, Object>> calls = Store.find("calls", key);
            if (!calls.isEmpty() && calls.get(0).get("readyTime") != null && calls.get(0).get("cost") == null) {
                // the call ends: each begun minute costs CALL_PRICE, taken from the caller's gold
                Map<String, Object> ended = calls.get(0);
                ended.put("endTime", System.currentTimeMillis());
                int cost = (int) ((callSeconds(ended) + 59) / 60) * CALL_PRICE;
                synchronized (Store.class) {
                    Map<String, Object> balance = Store.single("balance", String.valueOf(ended.get("caller")));
                    balance.put("gold_balance", Math.max(0, parseInt(String.valueOf(balance.get("gold_balance"))) - cost));
                }
                Store.update("calls", key, Json.obj("endTime", ended.get("endTime"), "cost", cost));
            }
            return callTime.handle(req);
        });
        r.on("/api/star_rating", "200", req -> Reply.ok(Store.add("star_ratings", Json.obj("owner", String.valueOf(req.user()),
                "targetAccid", req.param("targetAccid", ""), "starNum", req.param("starNum", ""), "voiceIds", req.param("voiceIds", "")))));
        r.on("/api/heartbeat", "200", req -> Reply.ok(Json.obj()));
        r.on("/api/check_content", "200", req -> {
            Store.add("content_checks", Json.obj("owner", req.user() == null ? "" : req.user(),
                    "content", req.param("content", ""), "source", req.param("source", "")));
            return Reply.ok(Json.obj("valid", true));
        });
        r.on("/api/friend_entertainment_rooms", "200", req -> {
            List<Object> friend = new ArrayList<>();
            friend.add(Json.obj("subType", "1", "roomTypeId", "1", "gameId", "", "name", "交友", "icon", "", "cover", ""));
            friend.add(Json.obj("subType", "3", "roomTypeId", "3", "gameId", "", "name", "聊天", "icon", "", "cover", ""));
            List<Object> games = new ArrayList<>();
            games.add(Json.obj("subType", "2", "roomTypeId", "2", "gameId", "1", "name", "王者荣耀", "icon", "", "cover", ""));
            games.add(Json.obj("subType", "2", "roomTypeId", "2", "gameId", "2", "name", "和平精英", "icon", "", "cover", ""));
            return Reply.ok(Json.obj(
                    "msg", "",
                    "friendRoomInfos", Json.obj("roomSubTypeInfos", friend),
                    "entertainmentRoomInfos", Json.obj("roomSubTypeInfos", games)));
        });
        r.on("/api/user_profile", "200", req -> {
            Map<String, Object> account = accountOf(req.param("targetAccid", req.user()));
            if (account == null) {
                return Reply.fail("-4", "用户不存在");
            }
            Map<String, Object> profile = profile(account);
            // 1 when the caller has the user among its friends (ImRoutes' "im_friends")
            profile.put("friend", Store.find("im_friends", Json2.map("owner", String.valueOf(req.user()),
                    "accid", String.valueOf(account.get("accid")))).isEmpty() ? 0 : 1);
            return Reply.ok(profile);
        });
        r.on("/stub/app_scan_strategy", "0", req -> {
            Map<String, Object> strategy = Store.single("app_scan_strategy", req.user());
            synchronized (Store.class) {
                strategy.put("txt1", req.param("txt1", ""));
                strategy.put("txt2", req.param("txt2", ""));
                List<Object> ap = new ArrayList<>();
                for (String pkg : req.param("ap", "").split(",")) {
                    if (!pkg.isEmpty()) ap.add(pkg);
                }
                strategy.put("ap", ap);
            }
            return Reply.ok(strategy);
        });
        r.on("/api/app_scan_strategy", "0", req -> {
            Map<String, Object> strategy = Store.getSingle("app_scan_strategy", req.user());
            return Reply.ok(strategy == null ? Json.obj() : strategy);
        });
        r.on("/api/app_scan_report", "0", req -> {
            Store.add("app_scan_reports", Json.obj("accid", req.user(), "ap", req.param("ap", "")));
            return Reply.ok(Store.find("app_scan_reports", Collections.singletonMap("accid", String.valueOf(req.user()))));
        });
        r.on("/api/room_dispatch_url", "200", req -> Reply.ok(null));
        r.on("/api/room_dispatch_report_url", "200", req -> {
            Store.add("room_dispatch_reports", Json.obj("accid", req.user(), "roomId", req.param("roomId", ""),
                    "dispatchBatchId", req.param("dispatchBatchId", ""), "type", req.param("type", "")));
            return Reply.ok(Store.find("room_dispatch_reports", Collections.singletonMap("accid", String.valueOf(req.user()))));
        });
        // what the server's matchmaker holds for a user (love card, dispatch popup): set by /stub/..., handed out once
        r.on("/stub/love_recommend", "200", req -> {
            Store.single("love_recommend", req.user()).put("pending", req.jsonObject().get("data"));
            return Reply.ok(null);
        });
        r.on("/api/love_recommend", "200", req -> {
            Map<String, Object> held = Store.single("love_recommend", req.user());
            return Reply.ok(held.remove("pending"));
        });
        r.on("/api/love_recommend_operate", "200", req -> {
            Store.add("love_recommend_reports", Json.obj("accid", req.user(), "girlAccid", req.param("girlAccid", ""),
                    "dispatchBatchId", req.param("dispatchBatchId", ""), "operateType", req.param("operateType", "")));
            return Reply.ok(Store.find("love_recommend_reports", Collections.singletonMap("accid", String.valueOf(req.user()))));
        });
        r.on("/stub/dispatch_popup", "200", req -> {
            Store.single("dispatch_popup", req.user()).put("pending", req.jsonObject().get("data"));
            return Reply.ok(null);
        });
        r.on("/api/dispatch_popup_url", "200", req -> {
            Map<String, Object> held = Store.single("dispatch_popup", req.user());
            return Reply.ok(held.remove("pending"));
        });
        r.on("/api/dispatch_popup_report_url", "200", req -> {
            Store.add("dispatch_popup_reports", Json.obj("accid", req.user(), "roomId", req.param("roomId", ""),
                    "dispatchBatchId", req.param("dispatchBatchId", ""), "operateType", req.param("operateType", "")));
            return Reply.ok(Store.find("dispatch_popup_reports", Collections.singletonMap("accid", String.valueOf(req.user()))));
        });
        r.on("/api/user_profile_fields", "200", req -> {
            Map<String, Object> account = accountOf(req.param("targetAccid", req.user()));
            if (account == null) {
                return Reply.fail("-4", "用户不存在");
            }
            return Reply.ok(profile(account));
        });
        r.on("/api/user_profile_json", "200", req -> {
            Map<String, Object> account = accountOf(req.param("targetAccid", req.user()));
            if (account == null) {
                return Reply.fail("-4", "用户不存在");
            }
            return Reply.ok(profile(account));
        });
    }

    /**
     * A match: the newest open room of the kind asked for (game rooms for the game match, CP rooms for the CP match;
     * a game match takes rooms of selectedGame (the room's gameId) whose owner plays in selectedZone (the area id of
     * a game card of the owner), "0" taking any), else another user of the sex asked for (querySex), else nothing
     * (the app says the match failed). A CP match asking to chat (require "1", the app's first chat type) skips rooms
     * and answers a user. Nothing is charged.
     */
    private static Reply match(Req req, boolean game) {
        List<Map<String, Object>> rooms = Store.find(ROOMS, Collections.singletonMap("status", "1"));
        boolean chat = !game && "1".equals(req.param("require", ""));
        for (int i = chat ? -1 : rooms.size() - 1; i >= 0; i--) {
            Map<String, Object> room = rooms.get(i);
            boolean isGame = "2".equals(String.valueOf(room.get("liveType"))) || "2".equals(String.valueOf(room.get("subLiveType")));
            if (isGame == game && (!game || asked(req, room))) {
                return Reply.ok(Json.obj("matchRoom", roomCard(room)));
            }
        }
        String sex = req.param("querySex", "");
        for (Map<String, Object> account : Store.find(ACCOUNTS, Collections.emptyMap())) {
            if (!String.valueOf(account.get("accid")).equals(req.user())
                    && (sex.isEmpty() || sex.equals(String.valueOf(account.get("sex"))))) {
                return Reply.ok(Json.obj("matchUser", Json.obj("accid", account.get("accid"),
                        "inviteCode", account.get("invite_code"), "nickName", account.get("nickName"),
                        "headImage", account.get("headImage"))));
            }
        }
        return Reply.ok(Json.obj());
    }

    /** Whether a game room is of the game and zone a game match asked for ("0": any). */
    private static boolean asked(Req req, Map<String, Object> room) {
        String gameId = req.param("selectedGame", "0");
        String zone = req.param("selectedZone", "0");
        if (!"0".equals(gameId) && !gameId.equals(String.valueOf(room.get("gameId")))) {
            return false;
        }
        for (Map<String, Object> card : Store.find("gamecard", Collections.singletonMap("owner", String.valueOf(room.get("accid"))))) {
            Object area = Json.tryParse(String.valueOf(card.get("areas")));
            if (area instanceof Map && zone.equals(String.valueOf(((Map<?, ?>) area).get("id")))) {
                return true;
            }
        }
        return "0".equals(zone);
    }

    /** The account whose field key equals value; a new one (with its own accid, invite code, lt) if none. */
    private static Map<String, Object> findOrCreate(String key, String value, Req req) {
        if (value == null || value.isEmpty()) {
            value = "anonymous_" + Store.nextId();
        }
        List<Map<String, Object>> found = Store.find(ACCOUNTS, Collections.singletonMap(key, value));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        long n = Store.nextId();
        String nick = req.param("nickname", "");
        return Store.add(ACCOUNTS, Json.obj(
                key, value,
                // one id: the app compares its user id (the IM id, the invite code) with accids as well
                "accid", String.valueOf(100000 + n),
                "invite_code", String.valueOf(100000 + n),
                "mid", String.valueOf(n),
                "lt", "token_" + n,
                "login_token", "token_" + n,
                "nickName", nick.isEmpty() ? "用户" + n : nick,
                "headImage", req.param("figureurl", ""),
                "sex", req.param("sex", "1").equals("2") ? "0" : "1",
                "mobile", ""));
    }

    /** The login answer the app's LoginResponseInfo reads. */
    private static Reply login(Map<String, Object> account) {
        Object accid = account.get("accid");
        Map<String, Object> info = Json.obj(
                "sex", account.get("sex"),
                "usertype", "2",
                "nickname", account.get("nickName"),
                "figureurl", account.get("headImage"),
                "accountname", accid,
                "createtime", String.valueOf(account.get("createTime")));
        List<Object> infos = new ArrayList<>();
        infos.add(info);
        return Reply.ok(Json.obj(
                "login_token", account.get("login_token"),
                "tsid", "ts_" + accid,
                "invite_code", account.get("invite_code"),
                "juvenile_status", "0",
                "reg_time", String.valueOf(account.get("createTime")),
                "have_invited", "0",
                "new_user_status", "0",
                "userinfo", Json.obj(
                        "accid", accid,
                        "mid", account.get("mid"),
                        "mobile", account.get("mobile"),
                        "info", infos),
                "user_info_arr", Json.obj(
                        "sex", account.get("sex"),
                        "nickName", account.get("nickName"),
                        "headImage", account.get("headImage"),
                        "birthDay", "2000-01-01",
                        "place", "",
                        "sisterLabel", false,
                        "hasCp", false,
                        "cpWhiteList", false,
                        "userType", "0",
                        "superAdmin", "0",
                        "cuteSisterTag", "0"),
                "moren_nickname", Json.obj(
                        "man_nickname", account.get("nickName"),
                        "woman_nickname", account.get("nickName"),
                        "man_headimg", "",
                        "woman_headimg", "")));
    }
}
