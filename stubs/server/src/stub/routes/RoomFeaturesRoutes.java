// Stand-in server routes of part "voice room features" (chatroom/ktv RoomApi KTV calls,
// grab_song/GrabSongManager, PK countdown). State in Store:
//   "ktv_orders" (roomId, songId, krcToken, accid, free) -- songs ordered; each user has 1 free
//   order; a gold order costs 100 gold of the caller's "balance" (gold_balance, GiftsFamilyRoutes;
//   0 unless /api/balance_set gave some: top-up stays unpaid);
//   "grab_song_scores" (roomId, batchId, accid, score, fullScore), "grab_song_batches" (roomId, batchId,
//   finished), "room_countdowns" (roomId, time ms; time "0" = cancelled).
//   POST /api/ktv_order_tabs                 -> {remainFreeOrderCount, songTopVos: JSON text [{id, name}]}
//   POST /api/ktv_top_songs (roomId, topId)  -> {songPrice, remainFreeOrderCount, pageParams:"", "": [songs]}
//                                               (the songs sit under the code's own (blank) key)
//   POST /api/ktv_song_order_info (songId, roomId) -> {free:"0", remainFreeOrderCount, remainGoldOrderCount
//                                               (gold / 100), songPrice:"100", remainOrderCount, totalOrderCount,
//                                               clearLocalCache:"0"}
//   POST /api/ktv_confirm_order (songId, roomId, krcToken, vendorId) -> {remainFreeOrderCount} (stored; the
//                                               free order is used first, else 100 gold; none left: 103)
//   POST /api/ktv_update_status (roomId, type "2": the song ended) -> code 200; the next order plays
//   An order that comes to play (ordered with none playing, or the next after an end) is told to the room's
//   IM group: {"type":1,"subType":307,"data":{roomId, ktvInfoVo:{status 1|0, orderSongCount, playSongVo?}}}
//   (orders' "state": wait | play | done).
//   POST /api/ktv_ordered_songs (roomId)     -> {list:[orders of the room]}
//   POST /api/grab_song_batch_songs (roomId) -> {batchId, songVos:[3 songs]}
//   POST /api/grab_song_upload_krc_token (roomId, batchId, uploads) -> code "0" (stored)
//   POST /api/grab_song_grab (roomId)        -> code 200 (first grab of the open batch), else 10001 "已经被抢了"
//                                               (no open batch: 10002)
//   POST /api/grab_song_submit_score (roomId, score, fullScore) -> code 200 (stored)
//   POST /api/grab_song_batch_finish (roomId, batchId) -> code 200; {rankInfoList:[{accid, score, rank}]}
//                                               summed from the batch's scores, highest first
//   POST /api/set_time_stage_url (roomId, time) -> code 200 (stored in "room_countdowns")
//   GET  /api/game_code_url                  -> {code: "sud-code-<accid>"} the SUD login code of the caller
//                                               (asked: stored in "game_codes" (accid))
//   POST /api/update_room_status (roomId, status: the family PK's next pkStatus, 2 start | 3 stop) -> code 200
//                                               (stored in "room_status_updates" (roomId, status, accid))
//   live_info of a family PK room (liveType 4, subLiveType 1; ChatroomRoutes) carries pkRankVo {pkStatus}:
//                                               1 not started, 2 running, 3 over (the last status asked)
//   POST /api/wedding_gift_pack_url (origin_id, group_id, room_id, groom_accid, bride_accid) -> code "0",
//                                               {sugarPackInfo:{packId:"sp1", free:true}, weddingPackInfo:
//                                               {packId:"wp1", free:false}}; a wedding pack ordered in the room
//                                               (GiftsFamilyRoutes' "wedding_order") lies on the floor: existingPack
//                                               {orderId, groupId, roomId, weddingPack:true, countDown:0, fromUser, targetUser}
//   POST /api/personality_styles (roomId, type "5" CP background | "6" CP cover) -> {datas:[one style: its id
//                                               under the code's own (blank) key, "<type>01"; name, staticStyle "",
//                                               dynamicStyle "", have "1", used "1" while the room uses it, type]}
//   POST /api/enable_personality | /api/disable_personality (roomId, personalityId) -> code 200 (the room uses /
//                                               stops using it; "room_personalities" (roomId, personalityId))
//   POST /stub/room_event (roomId, subType, data: JSON object text) -> the room's IM group gets
//                                               {"type":1,"subType":N,"data":{...data, roomId}} (a server push, for tests)
//   POST /api/game_action (action 1 load .. 6 release, roomId, gameId, giftPop, giftPopType) -> code 200
//                                               (stored in "room_game_actions")
//   POST /api/wedding_reward_receive_url (origin_id, group_id, room_id, order_id) -> code "0",
//                                               {reward:{itemName:"喜糖", giftNum:"x1", staticIcon:""}} once per
//                                               user and order (stored in "wedding_rewards"); again: code "1"
//                                               {"message":"已经领取过了"}
//   POST /api/share_room_check (targetType 1 user | 2 group, targetId, source) -> {canShare:"1"} (stored in
//                                               "room_shares"); no target: {canShare:"0"}
//   POST /api/friend_gift_list                -> {giftId:"tcp1", giftName:"临时CP", price:"100", newUserPrice:"10",
//                                               giftIcon:""} the temp-CP gift on offer
//   POST /api/send_relation_gift (giftId, targetAccid, roomId, price, ...) -> code 200 when the caller's
//                                               gold_balance covers the price (paid, stored in "temp_cp_gifts"),
//                                               else 103 "金币不足" (top-up stays unpaid)
//   POST /api/landlords_game (roomId, level, action, gameId) -> code 200 (stored in "landlords_actions"); action 4
//                                               (the compere's start) answers {list:[the seated users: accid,
//                                               inviteCode, nickName, headImage]} and sets the room's gameStatus 2
//                                               (playing; 1 = a round waits for the compere's start: update_room_info)
//   POST /stub/room_features (collection, roomId?) -> {list:[records]} what reached the server (for tests)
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

public class RoomFeaturesRoutes implements Routes {
    private static final int SONG_PRICE = 100;
    private static final int FREE_ORDERS = 1;

    @Override
    public void register(Router r) {
        r.on("/api/ktv_order_tabs", "200", req -> Reply.ok(Json.obj("remainFreeOrderCount", String.valueOf(freeLeft(req)),
                "songTopVos", Json.write(List.of(Json.obj("id", "1", "name", "热歌榜"), Json.obj("id", "2", "name", "新歌榜"))))));
        r.on("/api/ktv_top_songs", "200", req -> {
            Map<String, Object> data = Json.obj("songPrice", String.valueOf(SONG_PRICE),
                    "remainFreeOrderCount", String.valueOf(freeLeft(req)), "pageParams", "");
            data.put("", songs(req.param("topId", "1")));
            return Reply.ok(data);
        });
        r.on("/api/ktv_song_order_info", "200", req -> {
            int orders = Store.find("ktv_orders", f("roomId", req.param("roomId", ""))).size();
            return Reply.ok(Json.obj("free", "0", "remainFreeOrderCount", String.valueOf(freeLeft(req)),
                    "remainGoldOrderCount", String.valueOf(gold(req) / SONG_PRICE), "songPrice", String.valueOf(SONG_PRICE),
                    "remainOrderCount", String.valueOf(freeLeft(req) + gold(req) / SONG_PRICE),
                    "totalOrderCount", String.valueOf(orders), "clearLocalCache", "0"));
        });
        r.on("/api/ktv_confirm_order", "200", this::confirmOrder);
        r.on("/api/ktv_update_status", "200", req -> {
            String roomId = req.param("roomId", "");
            if ("2".equals(req.param("type", ""))) {
                Store.update("ktv_orders", f("roomId", roomId, "state", "play"), Json.obj("state", "done"));
                playNext(roomId);
            }
            return Reply.ok(Json.obj());
        });
        r.on("/api/ktv_ordered_songs", "200", req -> Reply.ok(Json.obj("list",
                Store.find("ktv_orders", f("roomId", req.param("roomId", ""))))));
        r.on("/api/grab_song_batch_songs", "200", req -> {
            String batchId = String.valueOf(Store.nextId());
            Store.add("grab_song_batches", Json.obj("roomId", req.param("roomId", ""), "batchId", batchId, "finished", "0"));
            return Reply.ok(Json.obj("batchId", batchId, "songVos", songs("grab")));
        });
        r.on("/api/grab_song_upload_krc_token", "0", req -> {
            Store.add("grab_song_tokens", Json.obj("roomId", req.param("roomId", ""), "batchId", req.param("batchId", ""),
                    "uploads", req.param("uploads", "")));
            return Reply.ok(Json.obj());
        });
        r.on("/api/grab_song_grab", "200", req -> {
            String roomId = req.param("roomId", "");
            if (currentBatch(roomId).isEmpty()) return Reply.fail("10002", "no round");
            if (!Store.find("grab_song_grabs", f("roomId", roomId, "batchId", currentBatch(roomId))).isEmpty()) {
                return Reply.fail("10001", "已经被抢了");
            }
            Store.add("grab_song_grabs", Json.obj("roomId", roomId, "batchId", currentBatch(roomId), "accid", owner(req)));
            return Reply.ok(Json.obj());
        });
        r.on("/api/grab_song_submit_score", "200", req -> {
            String roomId = req.param("roomId", "");
            Store.add("grab_song_scores", Json.obj("roomId", roomId, "batchId", currentBatch(roomId), "accid", owner(req),
                    "score", req.param("score", "0"), "fullScore", req.param("fullScore", "0")));
            // the next song of the batch may be grabbed again
            Store.remove("grab_song_grabs", f("roomId", roomId));
            return Reply.ok(Json.obj());
        });
        r.on("/api/grab_song_batch_finish", "200", this::finishBatch);
        r.on("/api/set_time_stage_url", "200", req -> {
            String roomId = req.param("roomId", "");
            Store.remove("room_countdowns", f("roomId", roomId));
            Store.add("room_countdowns", Json.obj("roomId", roomId, "time", req.param("time", "0")));
            return Reply.ok(Json.obj());
        });
        r.on("/api/game_code_url", "200", req -> {
            Store.add("game_codes", Json.obj("accid", owner(req)));
            return Reply.ok(Json.obj("code", "sud-code-" + owner(req)));
        });
        r.on("/api/update_room_status", "200", req -> {
            Store.add("room_status_updates", Json.obj("roomId", req.param("roomId", ""), "status", req.param("status", ""),
                    "accid", owner(req)));
            return Reply.ok(Json.obj());
        });
        r.on("/api/wedding_gift_pack_url", "0", req -> {
            Map<String, Object> packs = Json.obj("sugarPackInfo", Json.obj("packId", "sp1", "free", true),
                    "weddingPackInfo", Json.obj("packId", "wp1", "free", false));
            List<Map<String, Object>> thrown = Store.find("wedding_order", f("room_id", req.param("room_id", "")));
            if (!thrown.isEmpty()) {
                Map<String, Object> o = thrown.get(thrown.size() - 1);
                packs.put("existingPack", Json.obj("orderId", o.get("order_id"), "groupId", req.param("group_id", ""), "roomId",
                        o.get("room_id"), "weddingPack", true, "cateName", "wedding", "packPrice", "520", "countDown", 0,
                        "fromUser", Json.obj("accid", o.get("groom_accid")), "targetUser", Json.obj("accid", o.get("bride_accid"))));
            }
            return Reply.ok(packs);
        });
        r.on("/api/personality_styles", "200", req -> {
            String id = req.param("type", "5") + "01";
            boolean used = !Store.find("room_personalities", f("roomId", req.param("roomId", ""), "personalityId", id)).isEmpty();
            Map<String, Object> style = Json.obj("name", "style " + id, "staticStyle", "", "dynamicStyle", "", "have", "1",
                    "used", used ? "1" : "0", "type", req.param("type", "5"));
            style.put("", id);
            return Reply.ok(Json.obj("datas", List.of(style)));
        });
        r.on("/api/enable_personality", "200", req -> {
            Store.add("room_personalities", Json.obj("roomId", req.param("roomId", ""), "personalityId", req.param("personalityId", "")));
            return Reply.ok(Json.obj());
        });
        r.on("/api/disable_personality", "200", req -> {
            Store.remove("room_personalities", f("roomId", req.param("roomId", ""), "personalityId", req.param("personalityId", "")));
            return Reply.ok(Json.obj());
        });
        r.on("/stub/room_event", "200", req -> {
            String roomId = req.param("roomId", "");
            @SuppressWarnings("unchecked")
            Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) Json.parse(req.param("data", "{}")));
            data.put("roomId", roomId);
            ChatroomRoutes.postRoomEvent(String.valueOf(ChatroomRoutes.room(roomId).get("channelId")),
                    Json.obj("type", 1, "subType", Integer.parseInt(req.param("subType", "0")), "data", data));
            return Reply.ok(Json.obj());
        });
        r.on("/api/landlords_game", "200", req -> {
            String roomId = req.param("roomId", "");
            Store.add("landlords_actions", Json.obj("roomId", roomId, "level", req.param("level", ""), "action",
                    req.param("action", ""), "accid", owner(req)));
            if (!"4".equals(req.param("action"))) return Reply.ok(Json.obj());
            List<Object> players = new ArrayList<>();
            for (Map<String, Object> seat : ChatroomRoutes.seats(roomId, ChatroomRoutes.room(roomId))) {
                if (!String.valueOf(seat.get("accid")).isEmpty()) players.add(Json.obj("accid", seat.get("accid"),
                        "inviteCode", seat.get("inviteCode"), "nickName", seat.get("nickName"), "headImage", seat.get("headImg")));
            }
            Store.update("rooms", f("id", roomId), Json.obj("gameStatus", 2));
            return Reply.ok(Json.obj("list", players));
        });
        r.on("/api/game_action", "200", req -> {
            Store.add("room_game_actions", Json.obj("roomId", req.param("roomId", ""), "gameId", req.param("gameId", ""),
                    "action", req.param("action", ""), "accid", owner(req)));
            return Reply.ok(Json.obj());
        });
        r.on("/api/wedding_reward_receive_url", "0", req -> {
            Map<String, String> mine = f("orderId", req.param("order_id", ""), "accid", owner(req));
            if (!Store.find("wedding_rewards", mine).isEmpty()) {
                return Reply.raw(Json.obj("code", "1", "message", "已经领取过了"));
            }
            Store.add("wedding_rewards", Json.obj("orderId", req.param("order_id", ""), "accid", owner(req),
                    "roomId", req.param("room_id", ""), "groupId", req.param("group_id", "")));
            return Reply.ok(Json.obj("reward", Json.obj("itemName", "喜糖", "giftNum", "x1", "staticIcon", "")));
        });
        r.on("/api/share_room_check", "200", req -> {
            String target = req.param("targetId", "");
            if (target.isEmpty()) return Reply.ok(Json.obj("canShare", "0"));
            Store.add("room_shares", Json.obj("accid", owner(req), "targetType", req.param("targetType", ""),
                    "targetId", target, "source", req.param("source", "")));
            return Reply.ok(Json.obj("canShare", "1"));
        });
        r.on("/api/friend_gift_list", "200", req -> Reply.ok(Json.obj("giftId", "tcp1", "giftName", "临时CP",
                "price", "100", "newUserPrice", String.valueOf(FRIEND_GIFT_PRICE), "giftIcon", "")));
        r.on("/api/send_relation_gift", "200", req -> {
            int price;
            try {
                price = Integer.parseInt(req.param("price", "100"));
            } catch (NumberFormatException e) {
                price = 100;
            }
            int gold = gold(req);
            if (gold < price) return Reply.fail("103", "金币不足");
            Store.single("balance", owner(req)).put("gold_balance", gold - price);
            Store.add("temp_cp_gifts", Json.obj("accid", owner(req), "targetAccid", req.param("targetAccid", ""),
                    "roomId", req.param("roomId", ""), "giftId", req.param("giftId", ""), "price", String.valueOf(price)));
            return Reply.ok(Json.obj());
        });
        r.on("/stub/room_features", "200", req -> {
            Map<String, String> filter = new LinkedHashMap<>();
            if (req.param("roomId") != null) filter.put("roomId", req.param("roomId"));
            return Reply.ok(Json.obj("list", Store.find(req.param("collection", ""), filter)));
        });
    }

    /** The family PK state live_info answers for a family PK room, else null. */
    static Map<String, Object> pkRankVo(Map<String, Object> room) {
        if (!"4".equals(String.valueOf(room.get("liveType"))) || !"1".equals(String.valueOf(room.get("subLiveType")))) return null;
        List<Map<String, Object>> asked = Store.find("room_status_updates", f("roomId", String.valueOf(room.get("id"))));
        String last = asked.isEmpty() ? "1" : String.valueOf(asked.get(asked.size() - 1).get("status"));
        return Json.obj("pkStatus", "2".equals(last) || "3".equals(last) ? Integer.parseInt(last) : 1);
    }

    private Reply confirmOrder(Req req) {
        String roomId = req.param("roomId", "");
        boolean free = freeLeft(req) > 0;
        if (!free) {
            Map<String, Object> b = Store.single("balance", owner(req));
            int gold = gold(req);
            if (gold < SONG_PRICE) return Reply.fail("103", "金币不足");
            b.put("gold_balance", gold - SONG_PRICE);
        }
        Store.add("ktv_orders", Json.obj("roomId", roomId, "songId", req.param("songId", ""), "krcToken",
                req.param("krcToken", ""), "accid", owner(req), "free", free ? "1" : "0", "state", "wait"));
        if (Store.find("ktv_orders", f("roomId", roomId, "state", "play")).isEmpty()) playNext(roomId);
        return Reply.ok(Json.obj("remainFreeOrderCount", String.valueOf(freeLeft(req))));
    }

    /** The room's first waiting order plays; the room hears the new state (no order left: none plays). */
    private static void playNext(String roomId) {
        List<Map<String, Object>> waiting = Store.find("ktv_orders", f("roomId", roomId, "state", "wait"));
        Map<String, Object> ktv = Json.obj("status", waiting.isEmpty() ? 0 : 1, "orderSongCount", waiting.size());
        if (!waiting.isEmpty()) {
            Map<String, Object> order = waiting.get(0);
            String songId = String.valueOf(order.get("songId"));
            Store.update("ktv_orders", f("roomId", roomId, "songId", songId, "state", "wait"), Json.obj("state", "play"));
            Map<String, Object> song = Json.obj("songId", songId, "songName", "song " + songId, "singer", "singer "
                    + songId.charAt(songId.length() - 1), "duration", 180000, "zegoCopyrightedMusicVendor", 0, "lrc", false);
            song.put("accid", order.get("accid"));
            song.put("krcToken", order.get("krcToken"));
            ktv.put("playSongVo", song);
        }
        ChatroomRoutes.postRoomEvent(String.valueOf(ChatroomRoutes.room(roomId).get("channelId")),
                Json.obj("type", 1, "subType", 307, "data", Json.obj("roomId", roomId, "ktvInfoVo", ktv)));
    }

    private Reply finishBatch(Req req) {
        String roomId = req.param("roomId", "");
        String batchId = req.param("batchId", "");
        if (batchId.isEmpty()) batchId = currentBatch(roomId);
        Store.update("grab_song_batches", f("roomId", roomId, "batchId", batchId), Json.obj("finished", "1"));
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Map<String, Object> s : Store.find("grab_song_scores", f("roomId", roomId, "batchId", batchId))) {
            String who = String.valueOf(s.get("accid"));
            int score;
            try {
                score = Integer.parseInt(String.valueOf(s.get("score")));
            } catch (NumberFormatException e) {
                score = 0;
            }
            sums.merge(who, score, Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(sums.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> ranks = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            ranks.add(Json.obj("accid", order.get(i).getKey(), "score", String.valueOf(order.get(i).getValue()), "rank", i + 1));
        }
        return Reply.ok(Json.obj("rankInfoList", ranks));
    }

    private static List<Object> songs(String list) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String id = list + "0" + i;
            out.add(Json.obj("songId", id, "songName", "song " + id, "singer", "singer " + i, "duration", 180000,
                    "preludeDuration", 5000, "zegoCopyrightedMusicVendor", 0, "lrc", false, "songPrice", String.valueOf(SONG_PRICE)));
        }
        return out;
    }

    private static String currentBatch(String roomId) {
        List<Map<String, Object>> batches = Store.find("grab_song_batches", f("roomId", roomId, "finished", "0"));
        return batches.isEmpty() ? "" : String.valueOf(batches.get(batches.size() - 1).get("batchId"));
    }

    private static int freeLeft(Req req) {
        int used = Store.find("ktv_orders", f("accid", owner(req), "free", "1")).size();
        return Math.max(0, FREE_ORDERS - used);
    }

    /** What the friend gift costs (its newUserPrice, the price the gift dialog shows as paid). */
    static final int FRIEND_GIFT_PRICE = 10;

    private static int gold(Req req) {
        Map<String, Object> b = Store.getSingle("balance", owner(req));
        if (b == null || b.get("gold_balance") == null) return 0;
        try {
            return Integer.parseInt(String.valueOf(b.get("gold_balance")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String owner(Req req) {
        return req.user() == null ? "" : req.user();
    }

    private static Map<String, String> f(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
