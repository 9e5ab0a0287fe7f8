/*
 * Static helpers for the game card, game option and room game endpoints. Each builds a parameter
 * map, sends it through HttpClient and parses the JSON reply in the callback, then ends in at most
 * one onSuccess or onError. Endpoints sent with request treat a numeric code of 0 as success and
 * read "message". Endpoints sent with requestV2 expect code 200 and read "msg". The shared parsers
 * parseGameCard, parseGameInfo and parseSimpleInfo turn nested JSON into GameCardBean and
 * GameInfoBean objects. They swallow their own errors and return partly filled beans.
 */
package com.jallazo.busniess.gamecard.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.bean.GameTypeBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCardApi {

    /**
     * 获取所有游戏名片
     *
     * @param callback
     */
    public static void fetchAllCards(ResultCallback<List<GameCardBean>> callback) {
        // Both keys are still sent, just with empty values, rather than left out of the request.
        fetchCards("", "", callback);
    }

    /**
     * 获取游戏名片
     *
     * @param type     类型
     * @param callback
     */
    public static void fetchCards(String acid, String type, final ResultCallback<List<GameCardBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("other_accid", acid);
        params.put("type", type);
        HttpClient.request(ApiUrls.GAME_CARD_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // An empty body returns without calling the callback, so the caller gets neither
                // onSuccess nor onError.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // These defaults are what onError reports if parsing throws before the fields are
                // read, so a failure can reach the caller as code 0 with an empty message.
                int code = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 0) {
                        List<GameCardBean> cards = new ArrayList<>();
                        JSONArray array = obj.optJSONArray("data");
                        // A missing or empty data array still leads to onSuccess, with an empty
                        // list.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is read as a string and re-parsed by parseGameCard,
                                // which returns a bean even for a malformed element, so bad
                                // entries become mostly empty cards rather than failing the
                                // request.
                                cards.add(parseGameCard(array.optString(i)));
                            }
                        }
                        // With a null callback the code falls through to the error branch, which
                        // also checks for null, so nothing is called.
                        if (callback != null) {
                            callback.onSuccess(cards);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a nonzero code or after an exception in parsing.
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 获取游戏分类
     *
     * @param callback
     */
    public static void fetchGameTypes(final ResultCallback<List<GameTypeBean>> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpClient.request(ApiUrls.GAME_TYPE_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int code = 0;
                String message = "";
                try {
                    JSONObject object = new JSONObject(response);
                    code = object.optInt("code");
                    message = object.optString("message");
                    if (code == 0) {
                        JSONArray dataList = object.optJSONArray("data");
                        List<GameCardBean> cards = new ArrayList<>();
                        // If data is missing, dataList is null and this line throws; the catch
                        // then ends in onError with the code already read, which is 0.
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject cardObj = dataList.optJSONObject(i);
                            // Only gameId, icon and name are filled here; no option groups are
                            // attached to these cards.
                            GameCardBean cardBean = new GameCardBean();
                            cardBean.setGameId(cardObj.optString("id"));
                            cardBean.setIcon(cardObj.optString("icon"));
                            cardBean.setName(cardObj.optString("name"));
                            cards.add(cardBean);
                        }
                        List<GameTypeBean> gameTypes = new ArrayList<>();
                        // Every game goes into one GameTypeBean with an empty title, so a
                        // successful result always holds exactly one group.
                        GameTypeBean gameType = new GameTypeBean();
                        gameType.setTitle("");
                        gameType.setGameBeans(cards);
                        gameTypes.add(gameType);
                        if (callback != null) {
                            callback.onSuccess(gameTypes);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 获取游戏的系统、区服、段位选项信息
     * @param id
     * @param callback
     */
    public static void parseGameInfo(String id,ResultCallback<List<GameInfoBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpClient.request(ApiUrls.GAME_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int code = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 0) {
                        // If data is missing, data.optString throws below and the request ends in
                        // onError with code 0.
                        JSONObject data = obj.optJSONObject("data");
                        List<GameInfoBean> infos = new ArrayList<>();
                        // This call picks the static parseGameInfo(String, String) parser by
                        // overload, not this network method, because the second argument is a
                        // String rather than a callback.
                        GameInfoBean systemInfo = parseGameInfo("systems", data.optString("systems"));
                        GameInfoBean areaInfo = parseGameInfo("areas", data.optString("areas"));
                        GameInfoBean gradeInfo = parseGameInfo("grades", data.optString("grades"));
                        // The list order is fixed as systems, areas, grades, the same order
                        // fetchHotCards and parseGameCard use.
                        infos.add(systemInfo);
                        infos.add(areaInfo);
                        infos.add(gradeInfo);
                        if (callback != null) {
                            callback.onSuccess(infos);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 获取热门游戏
     *
     * @param callback
     */
    public static void fetchHotCards(final ResultCallback<List<GameCardBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.HOT_GAME_CARDS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int code = 0;
                // This default survives only if parsing fails before message is read; after that,
                // the server's message replaces it even when it is empty.
                String message = "网络异常";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 0) {
                        JSONArray cardArray = obj.optJSONArray("data");
                        // More than one entry is required, so an array with exactly one card, like
                        // a missing or empty one, skips onSuccess and reports onError with the
                        // server's code 0 and message.
                        if (cardArray != null && cardArray.length() > 1) {
                            List<GameCardBean> cards = new ArrayList<>();
                            for (int i = 0; i < cardArray.length(); i++) {
                                // A non-object element makes cardObj null, so the next line throws
                                // and one bad element fails the whole request.
                                JSONObject cardObj = cardArray.optJSONObject(i);
                                GameCardBean card = new GameCardBean();
                                card.setName(cardObj.optString("name"));
                                card.setIcon(cardObj.optString("icon"));
                                card.setId(cardObj.optString("id"));
                                // Entries here carry the game's id in "id", so the card id and
                                // gameId get the same value.
                                card.setGameId(card.getId());
                                List<GameInfoBean> infos = new ArrayList<>();
                                // A missing section gives "" here, and parseGameInfo returns a
                                // bean that holds only its key.
                                GameInfoBean systemInfo = parseGameInfo("systems", cardObj.optString("systems"));
                                GameInfoBean areaInfo = parseGameInfo("areas", cardObj.optString("areas"));
                                GameInfoBean gradeInfo = parseGameInfo("grades", cardObj.optString("grades"));
                                infos.add(systemInfo);
                                infos.add(areaInfo);
                                infos.add(gradeInfo);
                                card.setInfos(infos);
                                cards.add(card);
                            }
                            // Each array element adds one card, so this size check repeats the
                            // length check above.
                            if (callback != null && cards.size() > 1) {
                                callback.onSuccess(cards);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 提交游戏名片
     *
     * @param id
     * @param gameId
     * @param nickName
     * @param systems
     * @param areas
     * @param grades
     * @param callback
     */
    public static void submitGameCard(@Nullable String id, String gameId, String nickName, String systems,
                                      String areas, String grades, final ResultCallback<GameCardBean> callback) {
        Map<String, String> params = new HashMap<>();
        // The id is sent only when it is non-empty; otherwise the request carries only the game
        // and option fields.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // The game id is sent under the key gameIcon, the same key whose nested object
        // parseGameCard reads the game id, icon and name from.
        params.put("gameIcon", gameId);
        params.put("nickNameExamine", nickName);
        params.put("systems",systems);
        params.put("areas", areas);
        params.put("grades", grades);
        HttpClient.request(ApiUrls.GAME_CARD_SUBMIT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int code = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 0) {
                        String data = obj.optString("data");
                        // The data string is mapped directly onto GameCardBean by
                        // JsonUtils.fromJson, not by parseGameCard, so nested fields follow that
                        // library's field mapping instead.
                        GameCardBean cardBean = JsonUtils.fromJson(data, GameCardBean.class);
                        if (callback != null) {
                            callback.onSuccess(cardBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 删除名片
     *
     * @param id
     * @param callback
     */
    public static void deleteCards(String id, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        // The single id is sent under the key ids.
        params.put("ids", id);
        HttpClient.request(ApiUrls.GAME_CARD_DELETE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int code = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    // Success carries no payload beyond the fixed value true.
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 发送名片到服务端
     *
     * @param cardId    名片id
     * @param targetAcc 要发送至的acc
     * @param callback
     */
    public static void sendGameCard(String cardId, String targetAcc, final ResultCallback<GameCardBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", cardId);
        params.put("targetAccid", targetAcc);
        HttpClient.requestV2(ApiUrls.GAME_CARD_SEND, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // There is no empty-response check here; an empty body makes the JSONObject
                // constructor throw, and the request ends in onError(-1, this default text).
                String errMsg = "发送失败，请稍后再试~";
                try {
                    JSONObject data = new JSONObject(response);
                    String code = data.optString("code");
                    String msg = data.optString("msg");
                    // Once msg is read it replaces the default even if empty, so a later failure
                    // reports the server's text.
                    errMsg = msg;
                    // optString turns a numeric 200 into "200" as well, so either JSON form of the
                    // code matches.
                    if (TextUtils.equals("200", code)) {
                        JSONObject obj = data.optJSONObject("data");
                        // optString on a nested object returns its JSON text, which parseGameCard
                        // then parses again; a missing data object makes obj null and this line
                        // throws.
                        String cardStr = obj.optString("gameCard");
                        GameCardBean cardBean = parseGameCard(cardStr);
                        if (callback != null) {
                            callback.onSuccess(cardBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The server's code is not passed on; every failure here is reported as -1.
                    callback.onError(-1, errMsg);
                }
            }
        });
    }

    /**
     * 获取推荐游戏名片
     * @param callback
     */
    public static void fetchRecommendedCards(final ResultCallback<List<GameCardBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.RECOMMENDED_GAME_CARDS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Unlike fetchHotCards, an empty body here is reported as onError(-1, "") rather
                // than ignored.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }
                int code = 0;
                String message = "网络异常";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 0) {
                        JSONArray cardArray = obj.optJSONArray("data");
                        // As in fetchHotCards, fewer than two entries ends in onError instead of
                        // onSuccess.
                        if (cardArray != null && cardArray.length() > 1) {
                            List<GameCardBean> cards = new ArrayList<>();
                            for (int i = 0; i < cardArray.length(); i++) {
                                JSONObject cardObj = cardArray.optJSONObject(i);
                                GameCardBean card = new GameCardBean();
                                card.setName(cardObj.optString("name"));
                                card.setIcon(cardObj.optString("icon"));
                                card.setId(cardObj.optString("id"));
                                card.setGameId(card.getId());
                                List<GameInfoBean> infos = new ArrayList<>();
                                GameInfoBean systemInfo = parseGameInfo("systems", cardObj.optString("systems"));
                                GameInfoBean areaInfo = parseGameInfo("areas", cardObj.optString("areas"));
                                GameInfoBean gradeInfo = parseGameInfo("grades", cardObj.optString("grades"));
                                // A fourth group keyed model is added, so each card here carries
                                // four info entries in the order systems, areas, grades, model.
                                GameInfoBean classInfo = parseGameInfo("model", cardObj.optString("model"));
                                infos.add(systemInfo);
                                infos.add(areaInfo);
                                infos.add(gradeInfo);
                                infos.add(classInfo);
                                card.setInfos(infos);
                                cards.add(card);
                            }
                            if (callback != null && cards.size() > 1) {
                                callback.onSuccess(cards);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 提交房间游戏
     * @param roomId
     * @param gameId
     * @param gameName
     * @param areas
     * @param grades
     * @param classes
     * @param callback
     */
    public static void submitRoomGame(String roomId,String gameId,String gameName,String areas,String grades,String classes,final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        params.put("gameName", gameName);
        params.put("areas", areas);
        params.put("grades", grades);
        // The classes value is sent under the key model, the same key fetchRecommendedCards reads
        // its fourth option group from.
        params.put("model", classes);
        HttpClient.requestV2(ApiUrls.ROOM_GAME_SUBMIT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // An empty body returns without calling the callback.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int code = 0;
                String message = "网络异常";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    // The second argument to optString is used only when msg is absent; an empty
                    // msg is kept as it is.
                    message = obj.optString("msg", "网络异常");
                    // optInt also coerces a string "200" to 200, so success matches either JSON
                    // form of the code.
                    if (code == 200) {
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 删除房间游戏
     * @param roomId
     * @param callback
     */
    public static void removeRoomGame(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpClient.requestV2(ApiUrls.ROOM_GAME_REMOVE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // An empty body is reported as onError(-1, "") rather than dropped.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }
                int code = 0;
                String message = "网络异常";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.optInt("code");
                    message = obj.optString("msg", "网络异常");
                    if (code == 200) {
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Never returns null: any parse failure is caught, and the bean keeps whatever fields were set
     * before it. Game id, icon and name come from the nested gameIcon object, while each of the
     * three option groups is a single selection read by parseSimpleInfo.
     */
    public static GameCardBean parseGameCard(String cardJson) {
        GameCardBean cardBean = new GameCardBean();
        try {
            // Input that is not valid JSON throws here, which yields a bean with no fields set.
            JSONObject obj = new JSONObject(cardJson);
            JSONObject iconObj = obj.optJSONObject("gameIcon");
            cardBean.setId(obj.optString("id"));
            cardBean.setNickName(obj.optString("nickName"));
            cardBean.setNickNameExamine(obj.optString("nickNameExamine"));
            cardBean.setNickNameStatus(obj.optString("nickNameStatus"));
            cardBean.setCreateTime(obj.optString("createTime"));
            // Without a gameIcon object, gameId, icon and name stay unset while the card's own
            // fields are still filled.
            if (iconObj != null) {
                cardBean.setGameId(iconObj.optString("id"));
                cardBean.setIcon(iconObj.optString("icon"));
                cardBean.setName(iconObj.optString("name"));
            }
            List<GameInfoBean> infos = new ArrayList<>();
            // A nested object comes back from optString as JSON text for parseSimpleInfo to parse
            // again; a missing key gives "", which fails to parse and leaves a bean with only its
            // key.
            GameInfoBean systemInfo = parseSimpleInfo("systems", obj.optString("systems"));
            GameInfoBean partInfo = parseSimpleInfo("areas", obj.optString("areas"));
            GameInfoBean levelInfo = parseSimpleInfo("grades", obj.optString("grades"));
            infos.add(systemInfo);
            infos.add(partInfo);
            infos.add(levelInfo);
            cardBean.setInfos(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardBean;
    }

    /**
     * Builds one option group: a title plus the option list under "list", deserialized by
     * JsonUtils.fromJsonList. hasOption is set to true only when that list is non-empty.
     */
    public static GameInfoBean parseGameInfo(String key, String infoStr) {
        GameInfoBean infoBean = new GameInfoBean();
        infoBean.setKey(key);
        try {
            JSONObject obj = new JSONObject(infoStr);
            JSONArray ary = obj.optJSONArray("list");
            // A missing list makes ary null, so ary.toString() throws before the title is set; the
            // result then holds only its key.
            List<GameInfoBean> list = JsonUtils.fromJsonList(ary.toString(), GameInfoBean.class);
            infoBean.setTitle(obj.optString("title"));
            infoBean.setOptionList(list);
            if (!list.isEmpty()) {
                infoBean.setHasOption(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoBean;
    }

    /**
     * Reads one selected value, with its title, id and name, instead of an option list; if the
     * input is unparseable, only the key is set.
     */
    public static GameInfoBean parseSimpleInfo(String key, String simpleStr) {
        GameInfoBean infoBean = new GameInfoBean();
        infoBean.setKey(key);
        try {
            JSONObject obj = new JSONObject(simpleStr);
            infoBean.setTitle(obj.optString("title"));
            infoBean.setId(obj.optString("id"));
            infoBean.setName(obj.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoBean;
    }
}
