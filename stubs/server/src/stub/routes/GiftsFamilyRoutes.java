// Stand-in server routes of the part "gifts and money / family, community, game circle, game cards"
// (helper gifts-family). State is in memory (Store); what is posted is what is listed later.
//   GET  /api/gift_list_url {origin_id, tab_id}     -> {batch_sign, gifts:[gift]}   (tab 1 gold gifts, 2 diamond)
//   GET  /api/cp_gift_list_url                       -> {batch_sign, cp_gift:[gift]}
//   GET  /api/backpack_gift_list_url                 -> {batch_sign, gifts:[owned gifts with package num]}
//   POST /api/send_gift_url {to_accid, gift_id, gift_num, origin_id, group_id|room_id, send_type}
//                                                    -> {} ({skin: the sender's upgrade state, as upgrade_gift_list_url
//                                                       answers it, for the upgrade gift 9}) and pushes GIFT_NOTIFY to sender and receiver
//                                                       (chatId = group_id / room_id, else "<sender>_<receiver>");
//                                                       send_type 2 takes the gifts out of the sender's backpack,
//                                                       else the price (x num x receivers) comes off the sender's
//                                                       gold (pkd for diamond gifts); 103 when short
//   POST /api/gift_coin_config_url                   -> {coin_first, gift_coin_use} of the caller, as set at
//                                                       /api/gift_coin_config_set (else "0": no gift coin); with both "1"
//                                                       a gold gift is paid in gift coin when that covers it
//   POST /api/new_gift_tip_url {origin_id}           -> {is_new_ids:[gift ids added at /api/gift_tip_add for that origin]}
//   POST /api/blind_box_open_url {gift_id, gift_token} -> {gift_token, gift_id, box_type:1, times, gift_info: a drawn gift}:
//                                                       a new box has 3 redraws; a token redraws (times-1), 1001 when none left
//   POST /api/suit_gift_list_url {gift_id}           -> {all_dPrice, gifts:[the suit's gifts]} (gift 4 is the suit of 1, 2, 3)
//   POST /api/upgrade_gift_list_url                  -> {"9": {gift_id, max_level, now_level, next_level, now_num, need_num,
//                                                       skin:[one per level]}}: gift 9 goes up a level every 5 sent
//   POST /api/gift_packs_url {origin_id, group_id, room_id} -> {packs:[the wedding pack "p1" (520 gold, cate 1) with num = the
//                                                       caller's free orders left in that room (1 to start)]}
//   POST /api/wedding_order_url {room_id, pack_id, groom_accid, bride_accid} -> {order_id, after_num}: a free order while
//                                                       one is left, else 520 gold off the caller (103 when short); stored
//                                                       in "wedding_order"
//   POST /api/first_charge_reward {date_idx}         -> {} and the day is claimed (status "1"); 1001 when not reached or claimed
//   POST /api/gift_resource_cdn_url                  -> {cdn: <this server>/api/gift_resource_cdn_list}; that list -> the urls
//                                                       of the effect files added at /api/gift_resource_add {url}
//   POST /api/all_gift_resources_url                 -> {resources:[gift]}; gifts 1-3 have gift_components: the counts
//                                                       (1, 10, 66) the panel's count picker offers
//   POST /api/first_charge_info                      -> {is_first:0, date_idx:0, is_show:false}  (billing: unpaid, no offer);
//                                                       a first charge a test set at /api/first_charge_set {date_idx}
//                                                       -> {is_first:0, date_idx, gold:{price}, reward:{day1..day3:{status, rewards}}}
//   POST /api/banner_list {location}                 -> [banners added at /api/banner_add]
//   POST /api/airdrops_config_url                    -> [{type, name, price, gift_num}]
//   POST /api/airdrops_send_url {group_id, type}     -> {order_id, active_time}; stored for the group; the price
//                                                       (1000 / 5000 gold) comes off the caller's balance, else 103
//   POST /api/airdrops_list_url {group_id}           -> [waiting airdrops of the group]
//   POST /api/airdrops_open_url {order_id}           -> {gift}; 1002 when none left
//   POST /api/airdrops_detail_url {order_id}         -> {airdrop_detail, receive_list, my_receive}
//   POST /api/dynamic_publish {content, userName, headImage, topicsStr, imageCdnUrls, videoUrl} -> {requestId}
//   POST /api/dynamic_feed, /api/dynamic_feed_all {sexLimit} -> {feedList:[posts, newest first; sexLimit 1/2: by authors
//                                                       of that sex], callback:""}
//   POST /api/dynamic_detail {postId}                -> post
//   POST /api/comment_publish {postId, content, userInfoStr} -> the stored comment (requestId, inviteCode of the commenter)
//   POST /api/action_like {postId}                   -> {} (one like per user and post: likeNum + 1)
//   POST /api/dynamic_msg_unread_count               -> {unreadCnt}: the caller's unread messages (comments (type 1) and
//                                                       likes (type 2) by others on the caller's posts)
//   POST /api/dynamic_msg_list                        -> [the caller's messages, newest first]; they are read after
//   POST /api/comment_delete {commentId}             -> "true" when the comment is the caller's or on the caller's post; 403 else
//   POST /api/comment_list {postId}                  -> [comments]
//   POST /api/balance_url                            -> {gold_balance, bonus_balance, gift_coin_balance, pkd_balance} of the
//                                                       caller: all 0 (top-up stays unpaid) unless set by /api/balance_set
//   POST /api/get_beckon_match_config                -> code 200, {costGold: 10, datas: [game cards shown while matching]}
//   POST /api/hundred_gold_existing {family_id}      -> {family_id, card_num, status: 1 while cards are left} (a family starts with 3 cards)
//   POST /api/hundred_gold_after_num {family_id, group_id} -> {after_num} (one card sent into the group: an open card for
//                                                       60 s, or the seconds the sender set at /api/hundred_gold_time_set
//                                                       {seconds}, and a record), 1001 when none left; pushes SendFamilyCard
//                                                       (the card, ttl, user_num 0) to the group's members ("fmember");
//                                                       at the card's end one claimer wins base (reward_range) x times
//                                                       (times_range) gold, pushed as FamilyCardReward {card, users, winner,
//                                                       base, times} to the members (none when nobody claimed)
//   POST /api/hundred_gold_card {group_id}           -> {existing: the group's open card {order_id, group_id, family_id, status,
//                                                       ttl, invalid_ts, reward_range, times_range, user_num, is_received
//                                                       (the caller's)}}, {} when none
//   POST /api/hundred_gold_exchange {order_id}       -> {} and the caller (with its nickName in the group) takes part in
//                                                       that open card; 1001 when it is
//                                                       closed or the caller is in already
//   POST /api/hundred_gold_records {family_id}       -> {pagekey:"", info:[the family's card records {memo2, crt_day,
//                                                       crt_time, logtype (2 = sent), num}, newest first]}
//   POST /api/get_seat_game_channel                  -> code 200, {loopTime, channelId}: a beckoning match is paid, its
//                                                       costGold (10) off the caller's gold; 103 when short
//   POST /api/left_count {familyGroupId, smallGroupId} -> code 200, {leftCount}: 3 less the family's (tribe's) open rooms
//                                                       in the "rooms" store (create_room keeps both ids)
//   POST /api/game_room_list {familyGroupId, smallGroupId} -> code 200, {smallRoomList: the family's (tribe's) open rooms that
//                                                       left_count counts (any liveType): roomId, roomName, roomCover}
//   POST /api/game_type_list                         -> [{id, icon, name}] (the stand-in game catalogue)
//   POST /api/game_info {id}                         -> {systems, areas, grades: {title, list:[{id, name}]}}
//   POST /api/game_card_submit {id?, gameIcon, nickNameExamine, systems, areas, grades}
//                                                    -> the stored card (new, or the caller's card `id` updated)
//   POST /api/game_card_review {owner}               -> {approved}: the operator passes the owner's cards under review
//                                                       (nickNameStatus 1 -> 2, the nickname under review becomes the nickname)
//   POST /api/game_card_list {other_accid}           -> [cards of other_accid, else of the caller]
//   POST /api/game_card_delete {ids}                 -> {} (the caller's cards with those ids removed)
//   POST /api/game_card_send {id, targetAccid}       -> code 200, {gameCard: card as JSON text}
package stub.routes;

import stub.Json;
import stub.LongLink;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftsFamilyRoutes implements Routes {

    /** The stand-in gift catalogue: id, name, gold price, diamond price (0 = gold gift), big effect. */
    private static final Object[][] GIFTS = {
            {"1", "gift 1", 1, 0, false},
            {"2", "gift 2", 10, 0, false},
            {"3", "gift 3", 52, 0, false},
            {"4", "gift 4", 99, 0, false},
            {"5", "gift 5", 520, 0, true},
            {"6", "gift 6", 1314, 0, true},
            {"7", "gift 7", 0, 10, false},
            {"8", "gift 8", 0, 99, false},
            {"9", "upgrade gift", 20, 0, false},
    };

    @Override
    public void register(Router r) {
        r.on("/api/gift_list_url", "0", this::giftList);
        r.on("/api/cp_gift_list_url", "0", req -> {
            List<Object> cp = gifts(false);
            // a CP blind box (level 9) with one box to open: its draw is bought and given from the box dialog
            cp.add(Json.obj("gift_id", "20", "item_name", "blind box", "text_price", "20", "pkd", "0", "pay_type", 0,
                    "gift_level", "9", "is_animation", "0", "static_icon", "", "special_icon", "", "is_component", "0",
                    "cp_gift", Json.obj("num", 1)));
            return Reply.ok(Json.obj("batch_sign", "cp2", "cp_gift", cp));
        });
        r.on("/api/backpack_gift_list_url", "0", this::backpack);
        r.on("/api/send_gift_url", "0", this::sendGift);
        r.on("/api/gift_coin_config_url", "0", req -> Reply.ok(Json.obj("coin_first", coinFlag(req, "coin_first"),
                "gift_coin_use", coinFlag(req, "gift_coin_use"))));
        r.on("/api/new_gift_tip_url", "0", req -> {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> t : Store.find("gift_tip", filter("origin_id", req.param("origin_id", "")))) ids.add(t.get("gift_id"));
            return Reply.ok(Json.obj("is_new_ids", ids));
        });
        r.on("/api/blind_box_open_url", "0", this::blindBox);
        r.on("/api/suit_gift_list_url", "0", req -> {
            if (!"4".equals(req.param("gift_id"))) return Reply.fail("1001", "not a suit");
            List<Object> items = new ArrayList<>();
            for (String id : new String[]{"1", "2", "3"}) items.add(gift(find(id)));
            return Reply.ok(Json.obj("all_dPrice", 63, "gifts", items));
        });
        r.on("/api/upgrade_gift_list_url", "0", req -> Reply.ok(Json.obj("9", upgrade(owner(req)))));
        r.on("/api/first_charge_reward", "0", this::firstChargeReward);
        r.on("/api/gift_packs_url", "0", req -> Reply.ok(Json.obj("packs", java.util.Arrays.asList(Json.obj("pack_id", "p1",
                "item_name", "wedding pack", "static_icon", "", "dPrice", "520", "cate_id", 1, "cate_name", "wedding",
                "num", freePacks(req, 0))))));
        r.on("/api/wedding_order_url", "0", this::weddingOrder);
        r.on("/api/gift_resource_cdn_url", "0", req -> Reply.ok(Json.obj("cdn",
                "http://" + req.headers.getOrDefault("host", "127.0.0.1:18080") + "/api/gift_resource_cdn_list")));
        r.on("/api/gift_resource_cdn_list", "0", req -> {
            List<Object> urls = new ArrayList<>();
            for (Map<String, Object> f : Store.find("gift_resource", new java.util.HashMap<>())) urls.add(f.get("url"));
            return Reply.ok(urls);
        });
        r.on("/api/all_gift_resources_url", "0", req -> Reply.ok(Json.obj("resources", all())));
        r.on("/api/first_charge_info", "0", this::firstCharge);
        r.on("/api/banner_list", "0", req -> Reply.ok(Store.find("banner", filter("location", req.param("location", "")))));
        r.on("/api/airdrops_config_url", "0", req -> Reply.ok(airdropKinds()));
        r.on("/api/airdrops_send_url", "0", this::airdropSend);
        r.on("/api/airdrops_list_url", "0", req -> Reply.ok(Store.find("airdrop", filter("group_id", req.param("group_id", "")))));
        r.on("/api/airdrops_open_url", "0", this::airdropOpen);
        r.on("/api/airdrops_detail_url", "0", this::airdropDetail);
        r.on("/api/dynamic_publish", "200", this::publish);
        r.on("/api/dynamic_feed", "200", this::feed);
        r.on("/api/dynamic_feed_all", "200", this::feed);
        r.on("/api/dynamic_detail", "200", this::detail);
        r.on("/api/comment_publish", "200", this::commentPublish);
        r.on("/api/comment_delete", "200", this::commentDelete);
        r.on("/api/action_like", "200", this::like);
        r.on("/api/dynamic_msg_unread_count", "200", req -> Reply.ok(Json.obj("unreadCnt",
                Store.find("dynamicmsg", filter("owner", owner(req))).stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count())));
        r.on("/api/dynamic_msg_list", "200", req -> {
            List<Map<String, Object>> list = Store.find("dynamicmsg", filter("owner", owner(req)));
            java.util.Collections.reverse(list);
            Store.update("dynamicmsg", filter("owner", owner(req)), Json.obj("read", true));
            return Reply.ok(list);
        });
        r.on("/api/balance_url", "0", this::balance);
        r.on("/api/get_beckon_match_config", "200", req -> Reply.ok(Json.obj("costGold", BECKON_COST, "datas", beckonCards())));
        r.on("/api/hundred_gold_existing", "0", req -> {
            int n = goldCards(req.param("family_id", ""), 0);
            return Reply.ok(Json.obj("family_id", req.param("family_id", ""), "card_num", n, "status", n > 0 ? 1 : 0));
        });
        r.on("/api/hundred_gold_after_num", "0", req -> {
            String fam = req.param("family_id", "");
            if (goldCards(fam, 0) <= 0) return Reply.fail("1001", "no card left");
            long now = System.currentTimeMillis() / 1000;
            Map<String, Object> time = Store.getSingle("hundred_gold_time", owner(req));
            int secs = time == null || time.get("seconds") == null ? 60 : Integer.parseInt(String.valueOf(time.get("seconds")));
            Map<String, Object> card = new java.util.LinkedHashMap<>(Store.add("goldcard_order", Json.obj("order_id",
                    String.valueOf(Store.nextId()), "group_id", req.param("group_id", fam), "family_id", fam, "status", 1,
                    "invalid_ts", now + secs, "reward_range", java.util.Arrays.asList(100, 500), "times_range", java.util.Arrays.asList(1, 5))));
            card.put("ttl", secs);
            card.put("user_num", 0);
            toGroup(card, "SendFamilyCard", card);
            DRAWS.schedule(() -> drawCard(card), secs, java.util.concurrent.TimeUnit.SECONDS);
            java.util.Date d = new java.util.Date();
            Store.add("goldcard_log", Json.obj("family_id", fam, "memo2", "card sent by " + owner(req), "logtype", 2, "num", 1,
                    "crt_day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(d), "crt_time", new java.text.SimpleDateFormat("HH:mm").format(d)));
            return Reply.ok(Json.obj("after_num", goldCards(fam, -1)));
        });
        r.on("/api/hundred_gold_card", "0", req -> {
            Map<String, Object> card = openCard("group_id", req.param("group_id", ""));
            if (card == null) return Reply.ok(Json.obj());
            long ttl = ((Number) card.get("invalid_ts")).longValue() - System.currentTimeMillis() / 1000;
            List<Map<String, Object>> users = Store.find("goldcard_user", filter("order_id", String.valueOf(card.get("order_id"))));
            card.put("ttl", ttl);
            card.put("user_num", users.size());
            card.put("is_received", users.stream().anyMatch(u -> owner(req).equals(u.get("accid"))) ? 1 : 0);
            return Reply.ok(Json.obj("existing", card));
        });
        r.on("/api/hundred_gold_exchange", "0", req -> {
            Map<String, Object> card = openCard("order_id", req.param("order_id", ""));
            Map<String, String> f = filter("order_id", req.param("order_id", ""));
            f.put("accid", owner(req));
            if (card == null || !Store.find("goldcard_user", f).isEmpty()) return Reply.fail("1001", "card closed or taken part");
            Map<String, String> m = filter("groupId", String.valueOf(card.get("group_id")));
            m.put("accid", owner(req));
            List<Map<String, Object>> member = Store.find("fmember", m);
            Store.add("goldcard_user", Json.obj("order_id", card.get("order_id"), "accid", owner(req), "headImage", "",
                    "nickName", member.isEmpty() ? owner(req) : member.get(0).get("nickName")));
            return Reply.ok(Json.obj());
        });
        r.on("/api/hundred_gold_records", "0", req -> {
            List<Map<String, Object>> info = Store.find("goldcard_log", filter("family_id", req.param("family_id", "")));
            java.util.Collections.reverse(info);
            return Reply.ok(Json.obj("pagekey", "", "info", info));
        });
        r.on("/api/get_seat_game_channel", "200", req -> {
            Map<String, Object> b = Store.single("balance", owner(req));
            synchronized (Store.class) {
                int gold = b.get("gold_balance") == null ? 0 : Integer.parseInt(String.valueOf(b.get("gold_balance")));
                if (gold < BECKON_COST) return Reply.fail("103", "gold not enough");
                b.put("gold_balance", gold - BECKON_COST);
            }
            return Reply.ok(Json.obj("loopTime", 20, "channelId", String.valueOf(Store.nextId())));
        });
        r.on("/api/left_count", "200", req -> {
            String tribe = req.param("smallGroupId", "");
            Map<String, String> f = tribe.isEmpty() ? filter("familyGroupId", req.param("familyGroupId", "")) : filter("smallGroupId", tribe);
            f.put("status", "1");
            return Reply.ok(Json.obj("leftCount", Math.max(0, 3 - Store.find("rooms", f).size())));
        });
        r.on("/api/game_room_list", "200", req -> {
            List<Object> out = new ArrayList<>();
            String tribe = req.param("smallGroupId", "");
            Map<String, String> f = tribe.isEmpty() ? filter("familyGroupId", req.param("familyGroupId", "")) : filter("smallGroupId", tribe);
            f.put("status", "1");
            for (Map<String, Object> room : Store.find("rooms", f)) {
                out.add(Json.obj("roomId", room.get("roomId"), "roomName", room.get("name"), "roomCover", room.get("cover"),
                        "mikeUserList", new ArrayList<>()));
            }
            return Reply.ok(Json.obj("smallRoomList", out));
        });
        r.on("/api/game_type_list", "0", req -> Reply.ok(games()));
        r.on("/api/game_info", "0", req -> Reply.ok(Json.obj("systems", options("system", "Android", "iOS"),
                "areas", options("area", "QQ", "WeChat"), "grades", options("grade", "Bronze", "Silver", "Gold"))));
        r.on("/api/game_card_submit", "0", this::cardSubmit);
        r.on("/api/game_card_review", "0", req -> {
            Map<String, String> f = filter("owner", req.param("owner", ""));
            f.put("nickNameStatus", "1");
            int n = 0;
            for (Map<String, Object> c : Store.find("gamecard", f)) {
                n += Store.update("gamecard", filter("id", String.valueOf(c.get("id"))),
                        Json.obj("nickName", c.get("nickNameExamine"), "nickNameStatus", "2"));
            }
            return Reply.ok(Json.obj("approved", n));
        });
        r.on("/api/game_card_list", "0", req -> Reply.ok(Store.find("gamecard",
                filter("owner", req.param("other_accid", owner(req))))));
        r.on("/api/game_card_delete", "0", req -> {
            for (String id : req.param("ids", "").split(",")) {
                Map<String, String> f = filter("owner", owner(req));
                f.put("id", id.trim());
                Store.remove("gamecard", f);
            }
            return Reply.ok(Json.obj());
        });
        r.on("/api/game_card_send", "200", req -> {
            List<Map<String, Object>> found = Store.find("gamecard", filter("id", req.param("id", "")));
            if (found.isEmpty()) return Reply.fail("404", "card not found");
            return Reply.ok(Json.obj("gameCard", toJson(found.get(0))));
        });
        r.on("/api/comment_list", "200", req -> Reply.ok(Store.find("comment", filter("actionObjectId", req.param("postId", "")))));
    }

    /** What a beckoning match costs (gold). */
    static final int BECKON_COST = 10;

    /** The newest hundred-gold card sent with that field's value, while it is open (until invalid_ts); else null. */
    private static Map<String, Object> openCard(String field, String value) {
        List<Map<String, Object>> cards = Store.find("goldcard_order", filter(field, value));
        if (cards.isEmpty()) return null;
        Map<String, Object> card = cards.get(cards.size() - 1);
        return ((Number) card.get("invalid_ts")).longValue() > System.currentTimeMillis() / 1000 ? card : null;
    }

    /** Draws each hundred-gold card at its end. */
    private static final java.util.concurrent.ScheduledExecutorService DRAWS =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "goldcard-draw");
                t.setDaemon(true);
                return t;
            });

    /** A card at its end: a claimer wins base x times gold (within the card's ranges), told to the group; none when unclaimed. */
    private static void drawCard(Map<String, Object> card) {
        List<Map<String, Object>> users = Store.find("goldcard_user", filter("order_id", String.valueOf(card.get("order_id"))));
        if (users.isEmpty()) return;
        Map<String, Object> winner = users.get(new java.util.Random().nextInt(users.size()));
        int base = pick(card, "reward_range");
        int times = pick(card, "times_range");
        Store.count("balance", String.valueOf(winner.get("accid")), "gold_balance", 0, base * times);
        Map<String, Object> reward = new java.util.LinkedHashMap<>(card);
        reward.putAll(Json.obj("users", users, "winner", winner, "base", base, "times", times));
        toGroup(card, "FamilyCardReward", reward);
    }

    /** A number drawn within the card's range [low, high]. */
    private static int pick(Map<String, Object> card, String range) {
        List<?> r = (List<?>) card.get(range);
        int low = ((Number) r.get(0)).intValue();
        return low + new java.util.Random().nextInt(((Number) r.get(1)).intValue() - low + 1);
    }

    /** Pushes to every member of the card's group over the long link. */
    private static void toGroup(Map<String, Object> card, String imBizType, Object data) {
        for (Map<String, Object> m : Store.find("fmember", filter("groupId", String.valueOf(card.get("group_id"))))) {
            LongLink.push(String.valueOf(m.get("accid")), imBizType, data);
        }
    }

    /** A family's hundred-gold cards (3 to start), changed by delta; answers the count after. */
    private static int goldCards(String family, int delta) {
        return Store.count("goldcard", family, "card_num", 3, delta);
    }

    Reply balance(Req req) {
        Map<String, Object> b = Store.getSingle("balance", owner(req));
        Map<String, Object> out = Json.obj("gold_balance", 0, "bonus_balance", 0, "gift_coin_balance", 0, "pkd_balance", 0);
        if (b != null) {
            for (String k : new ArrayList<>(out.keySet())) {
                if (b.get(k) != null) out.put(k, b.get(k));
            }
        }
        return Reply.ok(out);
    }

    private static List<Object> beckonCards() {
        List<Object> out = new ArrayList<>();
        for (Object g : games()) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) g;
            out.add(Json.obj("id", m.get("id"), "name", m.get("name"), "icon", "", "resourceUrl", "", "cover", ""));
        }
        return out;
    }

    private static String owner(Req req) {
        return req.user() == null ? "" : req.user();
    }

    /** The stand-in game catalogue. */
    private static List<Object> games() {
        List<Object> out = new ArrayList<>();
        out.add(Json.obj("id", "101", "icon", "", "name", "game 101"));
        out.add(Json.obj("id", "102", "icon", "", "name", "game 102"));
        return out;
    }

    private static Map<String, Object> options(String title, String... names) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) list.add(Json.obj("id", String.valueOf(i + 1), "name", names[i]));
        return Json.obj("title", title, "list", list);
    }

    private static String toJson(Object o) {
        return Json.write(o);
    }

    Reply cardSubmit(Req req) {
        Map<String, Object> game = null;
        for (Object g : games()) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) g;
            if (m.get("id").equals(req.param("gameIcon", ""))) game = m;
        }
        if (game == null) return Reply.fail("1001", "game not found");
        Map<String, Object> card = Json.obj("owner", owner(req), "gameIcon", game,
                "nickName", req.param("nickNameExamine", ""), "nickNameExamine", req.param("nickNameExamine", ""),
                "nickNameStatus", "1", "systems", req.param("systems", ""), "areas", req.param("areas", ""),
                "grades", req.param("grades", ""));
        String id = req.param("id", "");
        if (!id.isEmpty()) {
            Map<String, String> f = filter("owner", owner(req));
            f.put("id", id);
            if (Store.update("gamecard", f, card) == 0) return Reply.fail("404", "card not found");
            return Reply.ok(Store.find("gamecard", f).get(0));
        }
        return Reply.ok(Store.add("gamecard", card));
    }

    private static Map<String, String> filter(String k, String v) {
        Map<String, String> m = new java.util.HashMap<>();
        m.put(k, v);
        return m;
    }

    private static Map<String, Object> gift(Object[] g) {
        boolean diamond = ((Integer) g[3]) > 0;
        boolean big = (Boolean) g[4];
        Map<String, Object> m = Json.obj("gift_id", g[0], "item_name", g[1], "text_price", String.valueOf(g[2]),
                "pkd", String.valueOf(g[3]), "pay_type", diamond ? 1 : 0, "gift_level", "9".equals(g[0]) ? "7" : big ? "2" : "1",
                "is_animation", big ? "1" : "0", "static_icon", "", "special_icon", big ? "gift_" + g[0] + ".svga" : "",
                "is_component", "0");
        if (Integer.parseInt((String) g[0]) <= 3) {
            List<Object> counts = new ArrayList<>();
            for (String n : new String[]{"1", "10", "66"}) counts.add(Json.obj("id", n, "name", "x" + n, "num", n));
            m.put("gift_components", Json.obj("is_component", "1", "index_components", 0, "component_arr", counts));
        }
        if ("4".equals(g[0])) {
            // gift 4 heads a suit: its banner lists the suit's gifts and sends them all at once
            m.put("add_suit", Json.obj("name", "suit 4", "banner", "http://127.0.0.1:18080/h5/suit4.png", "banner_url",
                    "http://127.0.0.1:18080/h5/suit4", "suit_list", java.util.Arrays.asList(Json.obj("item_name", "gift 1"),
                            Json.obj("item_name", "gift 2"), Json.obj("item_name", "gift 3"))));
        }
        return m;
    }

    private static List<Object> gifts(boolean diamond) {
        List<Object> out = new ArrayList<>();
        for (Object[] g : GIFTS) {
            if ((((Integer) g[3]) > 0) == diamond) out.add(gift(g));
        }
        return out;
    }

    private static List<Object> all() {
        List<Object> out = new ArrayList<>();
        for (Object[] g : GIFTS) out.add(gift(g));
        return out;
    }

    private static Object[] find(String id) {
        for (Object[] g : GIFTS) if (g[0].equals(id)) return g;
        return null;
    }

    Reply giftList(Req req) {
        boolean diamond = "2".equals(req.param("tab_id"));
        return Reply.ok(Json.obj("batch_sign", diamond ? "d1" : "g1", "gifts", gifts(diamond)));
    }

    Reply backpack(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> item : Store.find("backpack", filter("accid", req.user()))) {
            Object[] g = find(String.valueOf(item.get("gift_id")));
            int num = Integer.parseInt(String.valueOf(item.get("num")));
            if (g == null || num <= 0) continue;
            Map<String, Object> m = gift(g);
            m.put("package", Json.obj("is_package", 1, "num", num, "expire_value", ""));
            out.add(m);
        }
        return Reply.ok(Json.obj("batch_sign", "b" + out.size(), "gifts", out));
    }

    Reply sendGift(Req req) {
        String from = req.user();
        String to = req.param("to_accid", "");
        Object[] g = find(req.param("gift_id", ""));
        if (g == null) return Reply.fail("1001", "gift not found");
        int num = Integer.parseInt(req.param("gift_num", "1"));
        if ("2".equals(req.param("send_type"))) {
            List<Map<String, Object>> owned = Store.find("backpack", Json.obj("accid", from, "gift_id", g[0]).entrySet().stream()
                    .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, e -> String.valueOf(e.getValue()))));
            int have = owned.isEmpty() ? 0 : Integer.parseInt(String.valueOf(owned.get(0).get("num")));
            if (have < num) return Reply.fail("132", "not enough gifts in the backpack");
            Map<String, String> f = filter("accid", from);
            f.put("gift_id", String.valueOf(g[0]));
            Store.update("backpack", f, Json.obj("num", have - num));
        }
        else {
            // bought gifts are paid from the sender's balance (gold, or pkd for diamond gifts): 103 when short
            String key = ((Integer) g[3]) > 0 ? "pkd_balance" : "gold_balance";
            int cost = (((Integer) g[3]) > 0 ? (Integer) g[3] : (Integer) g[2]) * num * Math.max(1, to.split(",").length);
            Map<String, Object> b = Store.single("balance", from == null ? "" : from);
            synchronized (Store.class) {
                // with the gift-coin switch on, a gold gift the gift coin covers is paid in gift coin
                int coin = b.get("gift_coin_balance") == null ? 0 : Integer.parseInt(String.valueOf(b.get("gift_coin_balance")));
                if ("gold_balance".equals(key) && "1".equals(coinFlag(req, "coin_first"))
                        && "1".equals(coinFlag(req, "gift_coin_use")) && coin >= cost) key = "gift_coin_balance";
                int have = b.get(key) == null ? 0 : Integer.parseInt(String.valueOf(b.get(key)));
                if (have < cost) return Reply.fail("103", "balance not enough");
                b.put(key, have - cost);
            }
        }
        Map<String, Object> answer = Json.obj();
        if ("9".equals(g[0])) {
            Map<String, Object> u = Store.single("upgrade", from == null ? "" : from);
            synchronized (Store.class) {
                u.put("sent", (u.get("sent") == null ? 0 : (Integer) u.get("sent")) + num);
            }
            answer.put("skin", upgrade(from == null ? "" : from));
        }
        String chatId = req.param("group_id", req.param("room_id", ""));
        if (chatId.isEmpty()) chatId = from + "_" + to;
        Map<String, Object> payload = Json.obj(
                "senderInfo", Json.obj("accid", from, "inviteCode", from, "nickName", req.param("nickName", from), "headImage", ""),
                "receiverInfo", Json.obj("accid", to, "inviteCode", to, "nickName", to, "headImage", ""),
                "giftInfo", Json.obj("gift_num", num, "gift_id", g[0], "item_name", g[1], "static_icon", "",
                        "special_icon", "", "origin_id", Integer.parseInt(req.param("origin_id", "1")), "mike_animation", 1),
                "chatId", chatId, "h5KeepDisplay", "0");
        LongLink.push(to, "GIFT_NOTIFY", payload);
        if (!to.equals(from)) LongLink.push(from, "GIFT_NOTIFY", payload);
        return Reply.ok(answer);
    }

    /** The caller's free wedding-pack orders left in the room, changed by delta. */
    private static int freePacks(Req req, int delta) {
        Map<String, Object> f = Store.single("wedding_free", owner(req) + "@" + req.param("room_id", ""));
        synchronized (Store.class) {
            int n = (f.get("left") == null ? 1 : (Integer) f.get("left")) + delta;
            f.put("left", n);
            return n;
        }
    }

    Reply weddingOrder(Req req) {
        if (!"p1".equals(req.param("pack_id"))) return Reply.fail("1001", "pack not found");
        int left = freePacks(req, 0);
        if (left > 0) {
            left = freePacks(req, -1);
        } else {
            Map<String, Object> b = Store.single("balance", owner(req));
            synchronized (Store.class) {
                int gold = b.get("gold_balance") == null ? 0 : Integer.parseInt(String.valueOf(b.get("gold_balance")));
                if (gold < 520) return Reply.fail("103", "gold not enough");
                b.put("gold_balance", gold - 520);
            }
        }
        Map<String, Object> o = Store.add("wedding_order", Json.obj("order_id", String.valueOf(Store.nextId()), "owner", owner(req),
                "room_id", req.param("room_id", ""), "pack_id", "p1", "groom_accid", req.param("groom_accid", ""),
                "bride_accid", req.param("bride_accid", "")));
        return Reply.ok(Json.obj("order_id", o.get("order_id"), "after_num", left));
    }

    private static String coinFlag(Req req, String key) {
        Map<String, Object> c = Store.getSingle("gift_coin_config", owner(req));
        return c == null || c.get(key) == null ? "0" : String.valueOf(c.get(key));
    }

    Reply blindBox(Req req) {
        String token = req.param("gift_token", "");
        int times = 3;
        if (!token.isEmpty()) {
            List<Map<String, Object>> box = Store.find("blind_box", filter("token", token));
            if (box.isEmpty()) return Reply.fail("1001", "box not found");
            times = Integer.parseInt(String.valueOf(box.get(0).get("times"))) - 1;
            if (times < 0) return Reply.fail("1001", "no redraw left");
        }
        String next = String.valueOf(Store.nextId());
        Store.add("blind_box", Json.obj("token", next, "times", times, "accid", owner(req)));
        // the draws go round gifts 1..4: a new box draws gift 1, each redraw the next one
        Object[] g = GIFTS[3 - times];
        return Reply.ok(Json.obj("gift_token", next, "gift_id", req.param("gift_id", ""), "box_type", 1, "times", times,
                "gift_info", gift(g)));
    }

    /** The caller's upgrade gift 9: level 1 + one level per 5 sent, up to 3; a skin per level. */
    private static Map<String, Object> upgrade(String accid) {
        Map<String, Object> u = Store.getSingle("upgrade", accid);
        int sent = u == null || u.get("sent") == null ? 0 : (Integer) u.get("sent");
        int level = Math.min(3, 1 + sent / 5);
        List<Object> skins = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            skins.add(Json.obj("gift_id", "9", "item_name", "upgrade gift Lv" + i, "static_icon", "", "special_icon", "",
                    "banner_pic", "http://127.0.0.1:18080/h5/upgrade" + i + ".png", "grade", i));
        }
        return Json.obj("gift_id", "9", "max_level", 3, "now_level", level, "next_level", Math.min(3, level + 1),
                "now_num", sent % 5, "need_num", 5, "skin", skins);
    }

    /** The first charge a test set for the caller (date_idx = days since it, claimed = claimed days), else no offer. */
    Reply firstCharge(Req req) {
        Map<String, Object> f = Store.getSingle("first_charge", owner(req));
        if (f == null || f.get("date_idx") == null) return Reply.ok(Json.obj("is_first", 0, "date_idx", 0, "is_show", false));
        String claimed = String.valueOf(f.getOrDefault("claimed", ""));
        Map<String, Object> days = new java.util.LinkedHashMap<>();
        for (int d = 1; d <= 3; d++) {
            days.put("day" + d, Json.obj("status", claimed.contains("," + d) ? "1" : "0", "rewards", java.util.Arrays.asList(
                    Json.obj("item_name", "day " + d + " gift", "static_icon", "", "reward_num", d, "expire_type", 1),
                    Json.obj("item_name", "day " + d + " frame", "static_icon", "", "expire_time", 3, "expire_type", 2))));
        }
        return Reply.ok(Json.obj("is_first", 0, "date_idx", Integer.parseInt(String.valueOf(f.get("date_idx"))),
                "gold", Json.obj("price", 6, "custom", Json.obj("first_desc", "first charge")), "reward", days));
    }

    Reply firstChargeReward(Req req) {
        Map<String, Object> f = Store.single("first_charge", owner(req));
        synchronized (Store.class) {
            String day = req.param("date_idx", "");
            String claimed = String.valueOf(f.getOrDefault("claimed", ""));
            int reached = f.get("date_idx") == null ? 0 : Integer.parseInt(String.valueOf(f.get("date_idx")));
            if (day.isEmpty() || Integer.parseInt(day) > reached || claimed.contains("," + day)) {
                return Reply.fail("1001", "nothing to claim");
            }
            f.put("claimed", claimed + "," + day);
        }
        return Reply.ok(Json.obj());
    }

    private static List<Object> airdropKinds() {
        List<Object> out = new ArrayList<>();
        out.add(Json.obj("type", 1, "name", "airdrop 1", "price", 1000, "gift_num", 10));
        out.add(Json.obj("type", 2, "name", "airdrop 2", "price", 5000, "gift_num", 30));
        return out;
    }

    Reply airdropSend(Req req) {
        int type = Integer.parseInt(req.param("type", "1"));
        int giftNum = type == 2 ? 30 : 10;
        int price = type == 2 ? 5000 : 1000;
        // the summon is paid in gold: 103 (the callers' "too little balance") unless the caller has it
        Map<String, Object> b = Store.single("balance", owner(req));
        synchronized (Store.class) {
            int gold = b.get("gold_balance") == null ? 0 : Integer.parseInt(String.valueOf(b.get("gold_balance")));
            if (gold < price) return Reply.fail("103", "gold not enough");
            b.put("gold_balance", gold - price);
        }
        long activeTime = System.currentTimeMillis() / 1000 + 60;
        Map<String, Object> a = Store.add("airdrop", Json.obj("order_id", String.valueOf(Store.nextId()),
                "group_id", req.param("group_id", ""), "airdropsType", type, "active_time", activeTime,
                "accid", req.user(), "nick_name", req.user(), "head_image", "", "status", 0, "left", giftNum, "total", giftNum));
        return Reply.ok(Json.obj("order_id", a.get("order_id"), "active_time", activeTime));
    }

    Reply airdropOpen(Req req) {
        String id = req.param("order_id", "");
        List<Map<String, Object>> found = Store.find("airdrop", filter("order_id", id));
        if (found.isEmpty()) return Reply.fail("1000", "airdrop not found");
        Map<String, Object> a = found.get(0);
        int left = Integer.parseInt(String.valueOf(a.get("left")));
        if (left <= 0) return Reply.fail("1002", "all grabbed");
        if (!Store.find("airdrop_grab", Json.obj("order_id", id, "accid", req.user()).entrySet().stream()
                .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, e -> String.valueOf(e.getValue())))).isEmpty()) {
            return Reply.fail("1005", "already grabbed");
        }
        Object[] g = GIFTS[(int) (Math.random() * 4)];
        Store.update("airdrop", filter("order_id", id), Json.obj("left", left - 1, "status", left - 1 == 0 ? 3 : 0));
        Store.add("airdrop_grab", Json.obj("order_id", id, "accid", req.user(), "nickName", req.user(), "headImg", "",
                "gift_id", g[0], "gift_name", g[1], "static_icon", "", "dPrice", String.valueOf(g[2]),
                "receive_time", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()), "luck_king", 0));
        Map<String, String> f = filter("accid", req.user());
        f.put("gift_id", String.valueOf(g[0]));
        List<Map<String, Object>> owned = Store.find("backpack", f);
        if (owned.isEmpty()) Store.add("backpack", Json.obj("accid", req.user(), "gift_id", g[0], "num", 1));
        else Store.update("backpack", f, Json.obj("num", Integer.parseInt(String.valueOf(owned.get(0).get("num"))) + 1));
        return Reply.ok(Json.obj("order_id", id, "gift_id", g[0], "gift_name", g[1], "static_icon", "", "gift_num", 1, "dPrice", String.valueOf(g[2])));
    }

    Reply airdropDetail(Req req) {
        String id = req.param("order_id", "");
        List<Map<String, Object>> found = Store.find("airdrop", filter("order_id", id));
        if (found.isEmpty()) return Reply.fail("1000", "airdrop not found");
        Map<String, Object> a = found.get(0);
        List<Map<String, Object>> grabs = Store.find("airdrop_grab", filter("order_id", id));
        Map<String, Object> mine = null;
        for (Map<String, Object> g : grabs) if (String.valueOf(g.get("accid")).equals(req.user())) mine = g;
        return Reply.ok(Json.obj("airdrop_detail", Json.obj("headImg", a.get("head_image"), "nickName", a.get("nick_name"),
                        "category", a.get("airdropsType"), "status", a.get("status"), "use_time", 0,
                        "tool_num", a.get("total"), "diamonds", "0"),
                "receive_list", grabs, "my_receive", mine));
    }

    Reply publish(Req req) {
        Map<String, Object> post = Store.add("dynamic", Json.obj("userId", req.user(), "inviteCode", req.param("invite_code", ""),
                "userName", req.param("userName", ""),
                "headImage", req.param("headImage", ""), "sex", req.param("sex", ""), "content", req.param("content", ""),
                "topicName", req.param("topicsStr", ""), "likeNum", 0, "commentNum", 0,
                "imageCdnUrls", req.param("imageCdnUrls", "[]"), "videoUrl", req.param("videoUrl", "")));
        post.put("requestId", post.get("id"));
        return Reply.ok(Json.obj("requestId", post.get("id")));
    }

    Reply feed(Req req) {
        String sex = req.param("sexLimit", "0");
        List<Map<String, Object>> posts = new ArrayList<>(Store.find("dynamic", "0".equals(sex) ? new java.util.HashMap<>() : filter("sex", sex)));
        java.util.Collections.reverse(posts);
        return Reply.ok(Json.obj("feedList", posts, "callback", ""));
    }

    Reply detail(Req req) {
        List<Map<String, Object>> found = Store.find("dynamic", filter("id", req.param("postId", "")));
        if (found.isEmpty()) return Reply.fail("404", "post not found");
        return Reply.ok(found.get(0));
    }

    Reply commentPublish(Req req) {
        Object user = stub.Json.tryParse(req.param("userInfoStr", "{}"));
        Map<String, Object> c = Store.add("comment", Json.obj("actionObjectId", req.param("postId", ""),
                "content", req.param("content", ""), "commentLevel", 1, "userInfo", user,
                "owner", req.user() == null ? "" : req.user(), "inviteCode", req.param("invite_code", "")));
        c.put("requestId", c.get("id"));
        List<Map<String, Object>> posts = Store.find("dynamic", filter("id", req.param("postId", "")));
        if (!posts.isEmpty()) {
            int n = Integer.parseInt(String.valueOf(posts.get(0).get("commentNum")));
            Store.update("dynamic", filter("id", req.param("postId", "")), Json.obj("commentNum", n + 1));
        }
        notifyAuthor(req, posts, 1, req.param("content", ""));
        return Reply.ok(c);
    }

    /** A like by the caller (once per post): the count goes up and the author is told. */
    Reply like(Req req) {
        List<Map<String, Object>> posts = Store.find("dynamic", filter("id", req.param("postId", "")));
        if (posts.isEmpty()) return Reply.fail("404", "post not found");
        Map<String, String> mine = filter("postId", req.param("postId", ""));
        mine.put("owner", owner(req));
        if (Store.find("like", mine).isEmpty()) {
            Store.add("like", Json.obj("postId", req.param("postId", ""), "owner", owner(req)));
            int n = Integer.parseInt(String.valueOf(posts.get(0).get("likeNum")));
            Store.update("dynamic", filter("id", req.param("postId", "")), Json.obj("likeNum", n + 1));
            notifyAuthor(req, posts, 2, "");
        }
        return Reply.ok(Json.obj());
    }

    /** An unread message for the post's author (not for the author's own actions). */
    private static void notifyAuthor(Req req, List<Map<String, Object>> posts, int type, String content) {
        if (posts.isEmpty() || String.valueOf(posts.get(0).get("userId")).equals(owner(req))) return;
        Object user = stub.Json.tryParse(req.param("userInfoStr", "{}"));
        Object name = user instanceof Map ? ((Map<?, ?>) user).get("userName") : null;
        Store.add("dynamicmsg", Json.obj("owner", posts.get(0).get("userId"), "type", type, "userId", owner(req),
                "userName", name == null ? owner(req) : name, "content", content, "postId", posts.get(0).get("id"), "read", false));
    }

    /** The caller's own comment, or any comment on the caller's post, is removed; data "true". */
    Reply commentDelete(Req req) {
        List<Map<String, Object>> found = Store.find("comment", filter("id", req.param("commentId", "")));
        if (found.isEmpty()) return Reply.fail("404", "评论不存在");
        List<Map<String, Object>> posts = Store.find("dynamic", filter("id", String.valueOf(found.get(0).get("actionObjectId"))));
        boolean mine = String.valueOf(found.get(0).get("owner")).equals(req.user())
                || (!posts.isEmpty() && String.valueOf(posts.get(0).get("userId")).equals(req.user()));
        if (!mine) return Reply.fail("403", "没有权限");
        Store.remove("comment", filter("id", req.param("commentId", "")));
        if (!posts.isEmpty()) {
            int n = Integer.parseInt(String.valueOf(posts.get(0).get("commentNum")));
            Store.update("dynamic", filter("id", String.valueOf(posts.get(0).get("id"))), Json.obj("commentNum", Math.max(0, n - 1)));
        }
        return Reply.ok("true");
    }
}
