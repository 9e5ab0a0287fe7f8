// Stand-in server routes of the "web and platform" part:
//   POST /api/queue_polling_url          -> the config polling answer (raw JSON object, no envelope):
//                                           {"polling_interval":300, <switches set through /stub/polling_config>}
//   POST /stub/polling_config            -> sets server switches for the polling answer; each parameter is
//                                           stored as is, values that are JSON objects/arrays are sent as JSON
//                                           (e.g. improve_info_switch={"onoff":true}); answers the whole config
//   POST /ad-service/api/getAD           -> the ad server: a protobuf BidResponse with no bids (empty body),
//                                           i.e. no ad to show
//   POST /v1/sdk/login                   -> Zego mini-game login: {"code":0,"data":{"code":<token>,"expire_date",
//                                           "heartbeat_interval":30,"region_limit":0}}
//   POST /v1/sdk/mg_info                 -> the info of mini_game_id (any id is hosted: the first request makes its
//                                           record, mg_url = a plain page /h5/zego_game/<id>)
//   POST /v1/sdk/mg_list                 -> {"code":0,"data":{"total":n,"list":[the games asked for so far]}}
//   POST /v1/sdk/heartbeat, /v1/sdk/start_game, /v1/sdk/cloudgame/* -> {"code":0,"message":"success"}; a start is
//                                           stored in "zego_game_starts" (roomId, mini_game_id, user_list JSON text)
//   GET  /stub/skin.zip                  -> an app skin archive (SkinManager): the 13 skin_*.png entries it needs,
//                                           stored uncompressed, every byte ASCII (the server sends text bodies)
package stub.routes;

import stub.Json;
import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebRoutes implements Routes {

    private static final String POLLING = "web_polling_config";
    private static final String ZEGO_GAMES = "web_zego_games";

    @Override
    public void register(Router r) {
        r.on("/api/queue_polling_url", "0", this::pollingAnswer);
        r.on("/stub/polling_config", "0", req -> {
            Map<String, Object> config = Store.single(POLLING, "");
            synchronized (Store.class) {
                config.putAll(req.params);
            }
            return Reply.ok(pollingConfig());
        });

        r.on("/ad-service/api/getAD", req -> Reply.status(200, ""));

        r.on("/v1/sdk/login", req -> Reply.raw(Json.obj(
                "code", 0,
                "message", "success",
                "data", Json.obj(
                        "code", "mg_" + Store.nextId(),
                        "expire_date", System.currentTimeMillis() / 1000 + 24 * 3600,
                        "heartbeat_interval", 30,
                        "region_limit", 0))));
        r.on("/v1/sdk/mg_list", req -> {
            List<Map<String, Object>> games = Store.find(ZEGO_GAMES, null);
            return Reply.raw(Json.obj(
                    "code", 0,
                    "message", "success",
                    "data", Json.obj("total", games.size(), "list", games)));
        });
        r.on("/v1/sdk/mg_info", req -> {
            String id = req.param("mini_game_id", "");
            if (id.isEmpty()) {
                return Reply.raw(Json.obj("code", 1, "message", "mini_game_id missing"));
            }
            Map<String, String> filter = new LinkedHashMap<>();
            filter.put("mini_game_id", id);
            List<Map<String, Object>> found = Store.find(ZEGO_GAMES, filter);
            Map<String, Object> game;
            if (found.isEmpty()) {
                String host = req.headers.getOrDefault("host", "127.0.0.1:18080");
                game = Json.obj(
                        "mini_game_id", id,
                        "name", "",
                        "thumbnail", "",
                        "game_mode", Arrays.asList(1),
                        "mg_url", "http://" + host + "/h5/zego_game/" + id,
                        "game_orientation", 1,
                        "player", Arrays.asList(2, 9),
                        "spin", new ArrayList<Object>(),
                        "venue_level", new ArrayList<Object>());
                game = Store.add(ZEGO_GAMES, game);
            } else {
                game = found.get(0);
            }
            return Reply.raw(Json.obj("code", 0, "message", "success", "data", game));
        });
        r.on("/v1/sdk/heartbeat", req -> Reply.raw(Json.obj("code", 0, "message", "success")));
        r.on("/v1/sdk/start_game", req -> {
            Map<String, Object> start = req.jsonObject();
            Store.add("zego_game_starts", Json.obj("roomId", String.valueOf(start.get("room_id")), "mini_game_id",
                    String.valueOf(start.get("mini_game_id")), "user_list", Json.write(start.get("user_list"))));
            return Reply.raw(Json.obj("code", 0, "message", "success"));
        });
        r.prefix("/v1/sdk/cloudgame/", req -> Reply.raw(Json.obj("code", 0, "message", "success")));
        r.on("/stub/skin.zip", req -> Reply.status(200, SKIN_ZIP));
    }

    private static final String SKIN_ZIP = skinZip();

    /** A zip of stored entries whose CRCs and offsets are chosen (by the entry text) to have only ASCII bytes. */
    private static String skinZip() {
        String[] names = {"skin_bottom_tab_bg", "skin_main_top_bg", "skin_mine_top_bg", "skin_tab1_normal",
                "skin_tab1_selected", "skin_tab2_normal", "skin_tab2_selected", "skin_tab3_normal", "skin_tab3_selected",
                "skin_tab4_normal", "skin_tab4_selected", "skin_tab5_normal", "skin_tab5_selected"};
        StringBuilder local = new StringBuilder();
        StringBuilder central = new StringBuilder();
        java.util.Random random = new java.util.Random(1);
        for (String base : names) {
            String name = base + ".png";
            while (true) {
                StringBuilder text = new StringBuilder();
                for (int i = 1 + random.nextInt(127); i > 0; i--) text.append((char) ('a' + random.nextInt(26)));
                String data = text.toString();
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(data.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                int offset = local.length();
                if (!ascii(crc.getValue()) || !ascii(offset + 30 + name.length() + data.length())) continue;
                String fields = le(0x0A, 2) + le(0, 2) + le(0, 2) + le(0, 2) + le(0x21, 2) + le(crc.getValue(), 4)
                        + le(data.length(), 4) + le(data.length(), 4) + le(name.length(), 2) + le(0, 2);
                local.append("PK\u0003\u0004").append(fields).append(name).append(data);
                central.append("PK\u0001\u0002").append(le(0x0A, 2)).append(fields).append(le(0, 2)).append(le(0, 2))
                        .append(le(0, 2)).append(le(0, 4)).append(le(offset, 4)).append(name);
                break;
            }
        }
        return local + central.toString() + "PK\u0005\u0006" + le(0, 2) + le(0, 2) + le(names.length, 2)
                + le(names.length, 2) + le(central.length(), 4) + le(local.length(), 4) + le(0, 2);
    }

    private static boolean ascii(long v) {
        return (v & 0x80808080L) == 0;
    }

    private static String le(long v, int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append((char) ((v >> (8 * i)) & 0xFF));
        return b.toString();
    }

    private Reply pollingAnswer(Req req) {
        return Reply.raw(pollingConfig());
    }

    private static Map<String, Object> pollingConfig() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("polling_interval", 300);
        Map<String, Object> stored = Store.getSingle(POLLING, "");
        if (stored != null) {
            synchronized (Store.class) {
                for (Map.Entry<String, Object> e : stored.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof String) {
                        String s = ((String) v).trim();
                        if (s.startsWith("{") || s.startsWith("[")) {
                            Object parsed = Json.tryParse(s);
                            if (parsed != null) {
                                v = parsed;
                            }
                        }
                    }
                    out.put(e.getKey(), v);
                }
            }
        }
        return out;
    }
}
